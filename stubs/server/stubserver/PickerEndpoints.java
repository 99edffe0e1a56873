// Part of the server replacement (see StubServer): the endpoints of the picker screens.
package stubserver;

public class PickerEndpoints {

	public static void register(final StubServer server) {
	}
}
