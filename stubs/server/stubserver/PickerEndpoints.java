// Part of the server replacement (see StubServer): the endpoints of the picker screens: cities, localities, the
// city delta, locality / company / keyword suggestions, geocoding of a place or a point, refine filters.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
			JsonObject results = new JsonObject();
			results.add("City", cities);
			return Replies.ok(results);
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
			JsonObject results = new JsonObject();
			results.add("Locality", localities);
			return Replies.ok(results);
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
			if (found.size() == 0) {
				return Replies.error("No area found.");
			}
			JsonObject results = new JsonObject();
			results.add("Locality", found);
			return Replies.ok(results);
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
			if (found.size() == 0) {
				return Replies.error("No company found.");
			}
			JsonObject results = new JsonObject();
			results.add("Company", found);
			return Replies.ok(results);
		});

		// also served by search
		// keywords (business names and categories) that contain the typed text
		server.on("searchSugester.json", request -> {
			String typed = lower(request.param("search_keys")).trim();
			List<String> options = new ArrayList<String>();
			for (JsonObject business : store.objects("businesses")) {
				for (String text : new String[] { text(business, "Category"), text(business, "Title") }) {
					if (!typed.isEmpty() && lower(text).contains(typed) && !options.contains(text)) {
						options.add(text);
					}
				}
			}
			if (options.isEmpty()) {
				return Replies.error("No suggestion found.");
			}
			JsonArray list = new JsonArray();
			options.forEach(list::add);
			JsonObject results = new JsonObject();
			results.add("Options", list);
			return Replies.ok(results);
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

		// also served by search
		// the locality nearest to a point (within 50 km), with its city
		server.on("getNearestCityLocality.json", request -> {
			double latitude;
			double longitude;
			try {
				latitude = Double.parseDouble(request.param("latitude"));
				longitude = Double.parseDouble(request.param("longitude"));
			} catch (NumberFormatException e) {
				return Replies.error("latitude and longitude must be numbers.");
			}
			JsonObject nearest = null;
			double best = 50;
			for (JsonObject locality : store.objects("localities")) {
				double km = km(latitude, longitude, locality.get("latitude").getAsDouble(), locality.get("longitude").getAsDouble());
				if (km <= best) {
					best = km;
					nearest = locality;
				}
			}
			if (nearest == null) {
				return Replies.error("No area found here.");
			}
			JsonObject city = store.find("cities", "id", nearest.get("city_id").getAsString());
			JsonObject results = new JsonObject();
			results.addProperty("CityId", city.get("id").getAsString());
			results.addProperty("CityName", city.get("name").getAsString());
			results.addProperty("LocalityId", nearest.get("id").getAsString());
			results.addProperty("Locality", nearest.get("name").getAsString());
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
			JsonObject results = new JsonObject();
			results.add("Selectors", selectors);
			return Replies.ok(results);
		});

		// also served by search
		// the categories of the businesses a search finds
		server.on("getRefineCategories.json", request -> {
			JsonArray categories = new JsonArray();
			List<String> ids = new ArrayList<String>();
			for (JsonObject business : store.objects("businesses")) {
				String id = text(business, "Cat_id");
				if (matches(business, request.param("search_keys"), request.param("category_id"), null) && !ids.contains(id)) {
					ids.add(id);
					JsonObject category = new JsonObject();
					category.addProperty("id", id);
					category.addProperty("name", text(business, "Category"));
					categories.add(category);
				}
			}
			if (categories.size() == 0) {
				return Replies.error("No category found.");
			}
			JsonObject results = new JsonObject();
			results.add("Categories", categories);
			return Replies.ok(results);
		});

		// also served by search
		// businesses found by keyword, narrowed by category and the refine selectors, 10 a page
		server.on("search.json", request -> {
			JsonObject body = request.json();
			String keyword = body.has("by_search") && body.get("by_search").getAsBoolean() && body.has("keyword")
					? body.get("keyword").getAsString() : "";
			String categoryId = body.has("category_id") ? body.get("category_id").getAsString() : "";
			JsonObject selector = body.has("selector") && body.get("selector").isJsonObject() ? body.getAsJsonObject("selector") : null;
			List<JsonObject> found = new ArrayList<JsonObject>();
			if (!body.has("type") || "company".equals(body.get("type").getAsString())) {
				for (JsonObject business : store.objects("businesses")) {
					if (matches(business, keyword, categoryId, selector)) {
						found.add(business);
					}
				}
			}
			int page = Math.max(1, body.has("page_number") ? body.get("page_number").getAsInt() : 1);
			JsonArray rows = new JsonArray();
			for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
				JsonObject row = found.get(i).deepCopy();
				row.remove("Category");
				row.remove("Attributes");
				rows.add(row);
			}
			JsonObject results = new JsonObject();
			results.addProperty("Total_Records_Found", found.size());
			results.addProperty("Page_Number", page);
			results.add("Record", rows);
			return Replies.ok(results);
		});
	}

	/** A business matches the keyword (in its name or category), the category, and every selector key's values. */
	private static boolean matches(JsonObject business, String keyword, String categoryId, JsonObject selector) {
		String typed = lower(keyword).trim();
		if (!typed.isEmpty() && !lower(text(business, "Title")).contains(typed)
				&& !lower(text(business, "Category")).contains(typed)) {
			return false;
		}
		if (categoryId != null && !categoryId.isEmpty() && !text(business, "Cat_id").equals(categoryId)) {
			return false;
		}
		if (selector != null) {
			JsonObject attributes = business.getAsJsonObject("Attributes");
			for (String key : selector.keySet()) {
				JsonArray wanted = selector.getAsJsonArray(key);
				if (wanted.size() == 0) {
					continue;
				}
				boolean any = false;
				for (JsonElement value : wanted) {
					any |= attributes != null && attributes.has(key) && attributes.getAsJsonArray(key).contains(value);
				}
				if (!any) {
					return false;
				}
			}
		}
		return true;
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

	/** A field of a record as text, "" when it has none. */
	private static String text(JsonObject record, String key) {
		return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : "";
	}

	private static String lower(String text) {
		return text == null ? "" : text.toLowerCase(Locale.ROOT);
	}

	/** The distance between two points in km (haversine). */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
