// Part of the server replacement (see StubServer): registers every area's endpoints.
package stubserver;

public class Endpoints {

	public static void register(StubServer server) {
		SessionEndpoints.register(server);
	}
}
