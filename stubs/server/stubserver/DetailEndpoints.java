// Part of the server replacement (see StubServer): the endpoints of the business detail's sub-screens.
package stubserver;

public class DetailEndpoints {

	public static void register(final StubServer server) {
	}
}
