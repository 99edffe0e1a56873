// Part of the server replacement (see StubServer): the endpoints of the info screens.
package stubserver;

public class InfoEndpoints {

	public static void register(final StubServer server) {
	}
}
