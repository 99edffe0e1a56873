// Part of the server replacement (see StubServer): the endpoints of the search screens.
package stubserver;

public class SearchEndpoints {

	public static void register(final StubServer server) {
	}
}
