// Part of the server replacement (see StubServer): the endpoints of the classified screens.
package stubserver;

public class ClassifiedEndpoints {

	public static void register(final StubServer server) {
	}
}
