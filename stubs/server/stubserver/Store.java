// Part of the server replacement (see StubServer): the in-memory data of the run, seeded from stubs/data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Store {

	private final JsonObject seed;
	private JsonObject data;

	public Store(JsonObject seed) {
		this.seed = seed;
		reset();
	}

	/** Back to the seeded data, forgetting what requests changed. */
	public synchronized void reset() {
		data = seed.deepCopy();
	}

	public static Store load(File file) throws IOException {
		return new Store(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject());
	}

	/** The records of a collection (created empty when the data has none). */
	public JsonArray list(String collection) {
		if (!data.has(collection)) {
			data.add(collection, new JsonArray());
		}
		return data.getAsJsonArray(collection);
	}

	public List<JsonObject> objects(String collection) {
		List<JsonObject> objects = new ArrayList<JsonObject>();
		for (JsonElement element : list(collection)) {
			objects.add(element.getAsJsonObject());
		}
		return objects;
	}

	/** The first record whose field has the value (compared as text), or null. */
	public JsonObject find(String collection, String field, String value) {
		for (JsonObject record : objects(collection)) {
			if (record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().equals(value)) {
				return record;
			}
		}
		return null;
	}

	public List<JsonObject> findAll(String collection, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject record : objects(collection)) {
			if (record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().equals(value)) {
				found.add(record);
			}
		}
		return found;
	}

	public void add(String collection, JsonObject record) {
		list(collection).add(record);
	}

	public boolean remove(String collection, JsonObject record) {
		return list(collection).remove(record);
	}

	/** One more than the largest numeric "id" in the collection. */
	public String nextId(String collection, String field) {
		long max = 0;
		for (JsonObject record : objects(collection)) {
			try {
				max = Math.max(max, Long.parseLong(record.get(field).getAsString()));
			} catch (RuntimeException e) {
				// ids that are not numbers don't count
			}
		}
		return String.valueOf(max + 1);
	}
}
