// Part of the server replacement (see StubServer): the endpoints of the account screens.
package stubserver;

public class AccountEndpoints {

	public static void register(final StubServer server) {
	}
}
