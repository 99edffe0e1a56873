// Part of the server replacement (see StubServer): registers every area's endpoints.
package stubserver;

public class Endpoints {

	public static void register(StubServer server) {
		SessionEndpoints.register(server);
		SearchEndpoints.register(server);
		DetailEndpoints.register(server);
		PickerEndpoints.register(server);
		DealEndpoints.register(server);
		ClassifiedEndpoints.register(server);
		AccountEndpoints.register(server);
		BusinessEndpoints.register(server);
		InfoEndpoints.register(server);
	}
}
