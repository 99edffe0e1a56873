// Part of the server replacement (see StubServer): the endpoints of the picker screens: cities, localities, the
// city delta, locality and company suggestions, geocoding of a place, refine filters. The keyword suggestions, the
// nearest locality of a point, the refine categories and the search are SearchEndpoints'.
package stubserver;

import static stubserver.Replies.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PickerEndpoints {

	public static void register(final StubServer server) {
		final Store store = server.store;

		// the active cities, by name
		server.on("getCities.json", request -> {
			JsonArray cities = new JsonArray();
			for (JsonObject city : byName(store.objects("cities"))) {
				if (city.get("status").getAsInt() == 1) {
					cities.add(cityOrLocality(city));
				}
			}
			return listed("City", cities);
		});

		// the localities of one city
		server.on("getLocalities.json", request -> {
			if (store.find("cities", "id", request.param("city_id")) == null) {
				return Replies.error("Please select a city first.");
			}
			JsonArray localities = new JsonArray();
			for (JsonObject locality : byName(store.findAll("localities", "city_id", request.param("city_id")))) {
				localities.add(cityOrLocality(locality));
			}
			return listed("Locality", localities);
		});

		// what changed in the cities since lastUpdated (epoch seconds): a city changed since then is New when it was
		// made since then, Deleted when its status is 0, else Modified; lastChanged is the time of the latest change
		server.on("getUpdatedCities.json", request -> {
			long since;
			try {
				since = Long.parseLong(request.param("lastUpdated"));
			} catch (NumberFormatException e) {
				return Replies.error("lastUpdated must be a time in seconds.");
			}
			if (since > System.currentTimeMillis() / 1000) {
				return Replies.error("lastUpdated is later than now.");
			}
			JsonArray added = new JsonArray();
			JsonArray modified = new JsonArray();
			JsonArray deleted = new JsonArray();
			long lastChanged = since;
			for (JsonObject city : store.objects("cities")) {
				long updated = city.get("updated").getAsLong();
				lastChanged = Math.max(lastChanged, updated);
				if (updated <= since) {
					continue;
				}
				if (city.get("status").getAsInt() == 0) {
					deleted.add(cityOrLocality(city));
				} else if (city.get("created").getAsLong() > since) {
					added.add(cityOrLocality(city));
				} else {
					modified.add(cityOrLocality(city));
				}
			}
			JsonObject results = new JsonObject();
			results.addProperty("lastChanged", String.valueOf(lastChanged));
			results.add("New", cityRecord(added));
			results.add("Modified", cityRecord(modified));
			results.add("Deleted", cityRecord(deleted));
			return Replies.ok(results);
		});

		// localities whose name starts with the typed text, in the named city (any city when the name is none)
		server.on("localitySuggester.json", request -> {
			String typed = lower(request.param("search_keys")).trim();
			JsonObject city = findByName(store.objects("cities"), request.param("city_name"));
			JsonArray found = new JsonArray();
			for (JsonObject locality : byName(store.objects("localities"))) {
				boolean inCity = city == null || locality.get("city_id").getAsString().equals(city.get("id").getAsString());
				if (inCity && !typed.isEmpty() && lower(locality.get("name").getAsString()).startsWith(typed)) {
					JsonObject row = new JsonObject();
					row.addProperty("Name", locality.get("name").getAsString());
					row.addProperty("isSeleceted", false);
					found.add(row);
				}
			}
			return found.size() == 0 ? Replies.error("No area found.") : listed("Locality", found);
		});

		// businesses whose name starts with the typed text
		server.on("companyAutoSearch.json", request -> {
			String typed = lower(request.param("search_keys")).trim();
			JsonArray found = new JsonArray();
			for (JsonObject business : store.objects("businesses")) {
				if (!typed.isEmpty() && lower(text(business, "Title")).startsWith(typed)) {
					JsonObject row = new JsonObject();
					row.addProperty("Id", text(business, "Id"));
					row.addProperty("Name", text(business, "Title"));
					found.add(row);
				}
			}
			return found.size() == 0 ? Replies.error("No company found.") : listed("Company", found);
		});

		// the position of a locality or city, by name
		server.on("getLatLong.json", request -> {
			JsonObject place = findByName(store.objects("localities"), request.param("address"));
			if (place == null) {
				place = findByName(store.objects("cities"), request.param("address"));
			}
			if (place == null) {
				return Replies.error("No position found for " + request.param("address") + ".");
			}
			JsonObject results = new JsonObject();
			results.addProperty("Latitude", place.get("latitude").getAsDouble());
			results.addProperty("Longitude", place.get("longitude").getAsDouble());
			return Replies.ok(results);
		});

		// the attribute filters of a category
		server.on("getRefineAttributes.json", request -> {
			JsonArray selectors = new JsonArray();
			for (JsonObject filter : store.findAll("refineAttributes", "category_id", request.param("category_id"))) {
				JsonObject selector = filter.deepCopy();
				selector.remove("category_id");
				selectors.add(selector);
			}
			return listed("Selectors", selectors);
		});
	}

	/** A reply whose results hold the rows under the key. */
	private static JsonObject listed(String key, JsonArray rows) {
		JsonObject results = new JsonObject();
		results.add(key, rows);
		return Replies.ok(results);
	}

	private static JsonObject cityOrLocality(JsonObject record) {
		JsonObject item = new JsonObject();
		item.addProperty("id", record.get("id").getAsInt());
		item.addProperty("name", record.get("name").getAsString());
		item.addProperty("status", record.has("status") ? record.get("status").getAsInt() : 1);
		return item;
	}

	private static JsonObject cityRecord(JsonArray cities) {
		JsonObject record = new JsonObject();
		record.add("City", cities);
		return record;
	}

	private static List<JsonObject> byName(List<JsonObject> records) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(records);
		sorted.sort((a, b) -> a.get("name").getAsString().compareToIgnoreCase(b.get("name").getAsString()));
		return sorted;
	}

	private static JsonObject findByName(List<JsonObject> records, String name) {
		for (JsonObject record : records) {
			if (record.get("name").getAsString().equalsIgnoreCase(name.trim())) {
				return record;
			}
		}
		return null;
	}

	private static String lower(String text) {
		return text == null ? "" : text.toLowerCase(Locale.ROOT);
	}
}
