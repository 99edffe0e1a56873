// Part of the server replacement (see StubServer): the endpoints of the business screens.
package stubserver;

public class BusinessEndpoints {

	public static void register(final StubServer server) {
	}
}
