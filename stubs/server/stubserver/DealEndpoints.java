// Part of the server replacement (see StubServer): the endpoints of the deal screens.
package stubserver;

public class DealEndpoints {

	public static void register(final StubServer server) {
	}
}
