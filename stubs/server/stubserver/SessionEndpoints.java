// Part of the server replacement (see StubServer): the API session the app opens at start.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class SessionEndpoints {

	/** What the server puts before the auth token it hands out (the app strips it before hashing). */
	static final String AUTH_TOKEN_PREFIX = "TOKEN_PREFIX";

	public static void register(final StubServer server) {
		// a new session per call, kept in the store with the device that opened it
		server.on("getSessionToken.json", request -> {
			JsonObject session = new JsonObject();
			session.addProperty("sessionId", UUID.randomUUID().toString());
			session.addProperty("secret", UUID.randomUUID().toString());
			session.addProperty("androidId", request.param("androidId"));
			server.store.add("sessions", session);
			JsonObject results = new JsonObject();
			results.addProperty("sessionId", session.get("sessionId").getAsString());
			results.addProperty("authToken", Base64.getEncoder().encodeToString(
					(AUTH_TOKEN_PREFIX + session.get("secret").getAsString()).getBytes(StandardCharsets.UTF_8)));
			results.addProperty("userToken", UUID.nameUUIDFromBytes(request.param("androidId").getBytes(StandardCharsets.UTF_8)).toString());
			return Replies.ok(results);
		});
	}
}
