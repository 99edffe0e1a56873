// Part of the server replacement (see StubServer): the reply envelope of the app's services,
// {"Results": {..., "Error_Code": 0 | 1, "Error_Message": "..."}}.
package stubserver;

import com.google.gson.JsonObject;

public class Replies {

	public static JsonObject ok(JsonObject results) {
		results.addProperty("Error_Code", 0);
		if (!results.has("Error_Message")) {
			results.addProperty("Error_Message", "");
		}
		return wrap(results);
	}

	public static JsonObject ok(JsonObject results, String message) {
		results.addProperty("Error_Message", message);
		return ok(results);
	}

	public static JsonObject error(String message) {
		JsonObject results = new JsonObject();
		results.addProperty("Error_Code", 1);
		results.addProperty("Error_Message", message);
		return wrap(results);
	}

	/** The field as text; "" when the object or the field is missing, null or not a plain value. */
	public static String text(JsonObject object, String key) {
		if (object == null || !object.has(key) || object.get(key).isJsonNull() || !object.get(key).isJsonPrimitive()) {
			return "";
		}
		return object.get(key).getAsString();
	}

	public static JsonObject wrap(JsonObject results) {
		JsonObject reply = new JsonObject();
		reply.add("Results", results);
		return reply;
	}
}
