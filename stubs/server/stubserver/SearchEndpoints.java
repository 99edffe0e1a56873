// Part of the server replacement (see StubServer): the endpoints of the search screens: popular searches,
// suggestions, search and its refine categories, deal listings, the detail of any listing, favourites, business
// images, related businesses, visitor counts and the nearest city.
// Listings live in "businesses" (seeded here), "deals" and "classifieds" (an ad's detail and row are
// ClassifiedEndpoints'), with the detail's keys (Id, CatId, Title, City, ...; a deal's business in Cid). Lists show
// every business, the approved deals and the active ads. A favourite is {"uid","type","id","cat_id"} in "favourites";
// a review {"id","type","user_id","UserName","ReviewDesc","rating"} in "reviews"; an image of a listing
// {"id","company_id","type","uid","status","Icon_Url","Detail_Url"} in "businessImages" (the owner's and the users'
// photos; the gallery shows the Active ones).
package stubserver;

import static stubserver.Replies.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchEndpoints {

	public static void register(final StubServer server) {
		final Store store = server.store;

		// the categories with the most businesses in the user's city (all cities when none is known)
		server.on("getPopularSearches.json", request -> {
			final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (JsonObject business : store.objects("businesses")) {
				if (inCity(business, request.param("cityId"), "")) {
					counts.merge(text(business, "Category"), 1, Integer::sum);
				}
			}
			List<String> names = new ArrayList<String>(counts.keySet());
			names.sort((a, b) -> counts.get(b) - counts.get(a));
			JsonArray records = new JsonArray();
			for (String name : names) {
				JsonObject record = new JsonObject();
				record.addProperty("CategoryName", name);
				records.add(record);
			}
			JsonObject results = new JsonObject();
			results.add("Record", records);
			return Replies.ok(results);
		});

		// titles and categories of the listings in the city with a word that begins with what was typed
		server.on("searchSugester.json", request -> {
			String typed = request.param("search_keys").trim().toLowerCase();
			JsonArray options = new JsonArray();
			for (String collection : new String[] { "businesses", "deals", "classifieds" }) {
				for (JsonObject listing : listed(store, collection)) {
					if (!inCity(listing, "", request.param("city_name"))) {
						continue;
					}
					for (String name : new String[] { text(listing, "Category"), text(listing, "Title") }) {
						JsonElement option = new JsonPrimitive(name);
						String words = " " + name.toLowerCase();
						if (!typed.isEmpty() && words.contains(" " + typed) && !options.contains(option)) {
							options.add(option);
						}
					}
				}
			}
			JsonObject results = new JsonObject();
			results.add("Options", options);
			return Replies.ok(results);
		});

		// a keyword search or a browse of a category, refined by category and attributes, one page at a time
		server.on("search.json", request -> {
			JsonObject body = request.json();
			String type = text(body, "type").isEmpty() ? "company" : text(body, "type");
			String cityId = "", cityName = text(body, "city_name");
			if (body.has("city") && body.get("city").isJsonObject()) {
				cityId = text(body.getAsJsonObject("city"), "city_id");
				cityName = text(body.getAsJsonObject("city"), "city_name");
			}
			String locality = body.has("locality_name") ? text(body, "locality_name") : text(body, "locality");
			String uid = request.param("uid");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject listing : listed(store, collection(type))) {
				if (matches(listing, text(body, "keyword")) && inCity(listing, cityId, cityName)
						&& inLocality(listing, text(body, "locality_id"), locality)
						&& (text(body, "category_id").isEmpty() || text(listing, "CatId").equals(text(body, "category_id")))
						&& hasSelected(listing, body.getAsJsonObject("selector"))) {
					found.add(listing);
				}
			}
			return page(store, found, type, uid, body);
		});

		// the categories of what a search (or a browse of a category) finds, for the refine screen
		server.on("getRefineCategories.json", request -> {
			Map<String, String> categories = new LinkedHashMap<String, String>();
			for (JsonObject listing : listed(store, collection(request.param("type")))) {
				if (matches(listing, request.param("search_keys")) && inCity(listing, request.param("cityId"), request.param("cityName"))
						&& (request.param("category_id").isEmpty() || request.param("category_id").equals(text(listing, "CatId"))
								|| request.param("category_id").equals(text(listing, "L2CatId")))) {
					categories.put(text(listing, "CatId"), text(listing, "Category"));
				}
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, String> category : categories.entrySet()) {
				JsonObject item = new JsonObject();
				item.addProperty("id", category.getKey());
				item.addProperty("name", category.getValue());
				list.add(item);
			}
			JsonObject results = new JsonObject();
			results.add("Categories", list);
			return Replies.ok(results);
		});

		// the deals of a business, those related to a deal (its category, other businesses), or those of a
		// category in a city
		server.on("getDealListing.json", request -> {
			JsonObject body = request.json();
			JsonObject deal = store.find("deals", "Id", text(body, "deal_id"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject listing : listed(store, "deals")) {
				if (text(listing, "Id").equals(text(body, "deal_id"))) {
					continue;
				}
				boolean keep;
				if (body.has("by_same_company") && body.get("by_same_company").getAsBoolean()) {
					keep = text(listing, "Cid").equals(text(body, "company_id"));
				} else if (body.has("related") && body.get("related").getAsBoolean()) {
					// the deal's category and other businesses; without a deal, those of the category asked for
					keep = text(listing, "CatId").equals(deal != null ? text(deal, "CatId") : text(body, "category_id"))
							&& !text(listing, "Cid").equals(deal != null ? text(deal, "Cid") : text(body, "company_id"))
							&& inCity(listing, "", text(body, "city_name"));
				} else {
					keep = (text(body, "category_id").isEmpty() || text(listing, "CatId").equals(text(body, "category_id")))
							&& inCity(listing, "", body.has("city_name") ? text(body, "city_name") : request.param("cityName"))
							&& inLocality(listing, "", text(body, "locality")) && matches(listing, text(body, "keyword"));
				}
				if (keep) {
					found.add(listing);
				}
			}
			return page(store, found, "deal", request.param("uid"), body);
		});

		// the deal categories of a city (named in "dealCategories"), for the deal detail
		server.on("getDealCategoriesByCity.json", request -> {
			Map<String, String> categories = new LinkedHashMap<String, String>();
			for (JsonObject deal : listed(store, "deals")) {
				if (inCity(deal, "", request.param("city"))
						&& (request.param("l2catid").isEmpty() || request.param("l2catid").equals(text(deal, "L2CatId")))) {
					JsonObject category = store.find("dealCategories", "Id", text(deal, "CatId"));
					categories.put(text(deal, "CatId"), category == null ? text(deal, "CatId") : text(category, "Name"));
				}
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, String> category : categories.entrySet()) {
				JsonObject item = new JsonObject();
				item.addProperty("Id", category.getKey());
				item.addProperty("Name", category.getValue());
				list.add(item);
			}
			JsonObject group = new JsonObject();
			group.add("Category", list);
			JsonArray groups = new JsonArray();
			groups.add(group);
			JsonObject results = new JsonObject();
			results.add("Categories", groups);
			return Replies.ok(results);
		});

		// the other businesses of a category in a city, paid ones first
		server.on("getRelatedBusinesses.json", request -> {
			if (request.param("category_id").isEmpty()) {
				return Replies.error("No category given.");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject business : store.objects("businesses")) {
				if (text(business, "CatId").equals(request.param("category_id")) && !text(business, "Id").equals(request.param("cid"))
						&& inCity(business, "", request.param("city"))) {
					found.add(business);
				}
			}
			found.sort((a, b) -> number(text(b, "Paid"), 0) - number(text(a, "Paid"), 0));
			return page(store, found, "company", request.param("uid"), number(request.param("page_number"), 1),
					number(request.param("per_page"), 10));
		});

		// the detail of a business, deal or ad with its reviews and the user's favourite mark, or an owner's edit form
		// of an ad or a deal
		server.on("getDetail.json", request -> {
			String type = request.param("type");
			String id = request.param("id");
			if (type.equals("edit_classified")) {
				return ClassifiedEndpoints.editForm(store, request);
			}
			if (type.equals("edit_sme_deal") || type.equals("edit_sme_deal_image")) {
				JsonObject deal = store.find("deals", "Id", id);
				if (deal == null || !text(deal, "Cid").equals(request.param("company_id"))) {
					return Replies.error("No deal found.");
				}
				JsonObject results = new JsonObject();
				if (type.equals("edit_sme_deal")) {
					JsonObject info = new JsonObject();
					info.addProperty("Title", text(deal, "Title"));
					info.addProperty("Description", text(deal, "Description"));
					info.addProperty("Term_Condition", text(deal, "TermsNdCondition"));
					info.addProperty("Start_Date", text(deal, "StartDate"));
					info.addProperty("End_Date", text(deal, "ValidDate"));
					results.add("Info", info);
				} else {
					results.add("Image", deal.has("Images") ? deal.get("Images") : new JsonArray());
				}
				return Replies.ok(results);
			}
			String kind = type.isEmpty() ? "company" : type;
			// an ad shows while it is active; a deal's own screen shows it whatever its moderation
			JsonObject listing = find(kind.equals("classified") ? listed(store, "classifieds") : store.objects(collection(kind)), id);
			if (listing == null) {
				// a deal no longer there comes back empty (its screen says there is no result)
				return kind.equals("deal") ? Replies.ok(new JsonObject()) : Replies.error("The listing was not found.");
			}
			JsonObject detail = kind.equals("classified") ? ClassifiedEndpoints.detail(store, listing, request.param("uid"))
					: kind.equals("deal") ? dealDetail(listing) : listing.deepCopy();
			detail.addProperty("Favourite", isFavourite(store, request.param("uid"), kind, id) ? 1 : 0);
			// the reviews of the listing, newest first, and their mean rating
			List<JsonObject> reviews = store.findAll("reviews", "id", id);
			JsonArray reviewList = new JsonArray();
			float total = 0;
			for (int i = reviews.size() - 1; i >= 0; i--) {
				if (text(reviews.get(i), "type").equals(kind)) {
					reviewList.add(reviews.get(i));
					total += reviews.get(i).get("rating").getAsFloat();
				}
			}
			if (reviewList.size() > 0) {
				detail.addProperty("Rating", total / reviewList.size());
			}
			detail.add("CompanyReviewList", reviewList);
			detail.addProperty("TotalReviewCount", reviewList.size());
			if (kind.equals("company")) {
				detail.add("Items", dealItems(store, listing));
			}
			return Replies.ok(detail);
		});

		// a listing added to the user's favourites
		server.on("addFavourite.json", request -> {
			JsonObject body = request.json();
			String uid = text(body, "uid").isEmpty() ? text(body, "social_uid") : text(body, "uid");
			String type = text(body, "type").isEmpty() ? "company" : text(body, "type");
			if (uid.isEmpty()) {
				return Replies.error("Please sign in to keep favourites.");
			}
			if (store.find(collection(type), "Id", text(body, "cid")) == null) {
				return Replies.error("The listing was not found.");
			}
			if (!isFavourite(store, uid, type, text(body, "cid"))) {
				JsonObject favourite = new JsonObject();
				favourite.addProperty("uid", uid);
				favourite.addProperty("type", type);
				favourite.addProperty("id", text(body, "cid"));
				favourite.addProperty("cat_id", text(body, "cat_id"));
				store.add("favourites", favourite);
			}
			return Replies.ok(new JsonObject());
		});

		// listings taken out of the user's favourites
		server.on("removeFavourite.json", request -> {
			JsonObject body = request.json();
			String uid = !text(body, "uid").isEmpty() ? text(body, "uid")
					: !text(body, "user_id").isEmpty() ? text(body, "user_id") : text(body, "social_uid");
			String type = text(body, "type").isEmpty() ? "company" : text(body, "type");
			int removed = 0;
			if (body.has("company_category") && body.get("company_category").isJsonArray()) {
				for (JsonElement listing : body.getAsJsonArray("company_category")) {
					for (JsonObject favourite : store.findAll("favourites", "uid", uid)) {
						if (text(favourite, "type").equals(type) && text(favourite, "id").equals(text(listing.getAsJsonObject(), "company_id"))) {
							store.remove("favourites", favourite);
							removed++;
						}
					}
				}
			}
			return removed > 0 ? Replies.ok(new JsonObject()) : Replies.error("Not in your favourites.");
		});

		// the gallery of a business (or of a listing of the type): its approved images, the owner's and the users'
		server.on("getBusinessImages.json", request -> {
			String type = request.param("type").isEmpty() ? "company" : request.param("type");
			JsonArray images = new JsonArray();
			for (JsonObject image : store.findAll("businessImages", "company_id", request.param("company_id"))) {
				if (text(image, "type").equals(type) && text(image, "status").equals("Active")) {
					JsonObject shown = new JsonObject();
					shown.addProperty("Icon_Url", text(image, "Icon_Url"));
					shown.addProperty("Detail_Url", text(image, "Detail_Url"));
					images.add(shown);
				}
			}
			JsonObject gallery = new JsonObject();
			gallery.add("Image", images);
			JsonObject results = new JsonObject();
			results.add("Images", gallery);
			return Replies.ok(results);
		});

		// one more view of a listing
		server.on("updateVisitorCount.json", request -> {
			JsonObject listing = store.find(collection(request.param("type")), "Id", request.param("id"));
			if (listing == null) {
				return Replies.error("The listing was not found.");
			}
			listing.addProperty("VisitorCount", number(text(listing, "VisitorCount"), 0) + 1);
			return Replies.ok(new JsonObject());
		});

		// the locality nearest to a position (within 50 km), with its city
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
				return Replies.error("No city was found near this position.");
			}
			JsonObject city = store.find("cities", "id", text(nearest, "city_id"));
			JsonObject results = new JsonObject();
			results.addProperty("CityId", text(city, "id"));
			results.addProperty("CityName", text(city, "name"));
			results.addProperty("LocalityId", text(nearest, "id"));
			results.addProperty("Locality", text(nearest, "name"));
			return Replies.ok(results);
		});
	}

	static String collection(String type) {
		return "deal".equals(type) ? "deals" : "classified".equals(type) ? "classifieds" : "businesses";
	}

	/** The listings of a collection that lists show: every business, the approved deals, the active ads. */
	static List<JsonObject> listed(Store store, String collection) {
		List<JsonObject> listed = new ArrayList<JsonObject>();
		for (JsonObject listing : store.objects(collection)) {
			if (collection.equals("businesses") || text(listing, "Status").equals(collection.equals("deals") ? "Approved" : "active")) {
				listed.add(listing);
			}
		}
		return listed;
	}

	static JsonObject find(List<JsonObject> listings, String id) {
		for (JsonObject listing : listings) {
			if (text(listing, "Id").equals(id)) {
				return listing;
			}
		}
		return null;
	}

	/** A deal as its detail shows it: its images as icons, without what stays on the server. */
	static JsonObject dealDetail(JsonObject deal) {
		JsonObject detail = deal.deepCopy();
		JsonArray icons = new JsonArray();
		for (JsonElement image : deal.has("Images") ? deal.getAsJsonArray("Images") : new JsonArray()) {
			JsonObject icon = new JsonObject();
			icon.addProperty("DealIconUrl", text(image.getAsJsonObject(), "ImageIcon"));
			icons.add(icon);
		}
		detail.add("IconUrl", icons);
		for (String field : new String[] { "Status", "PostedDate", "Owner", "Images", "PostedBy" }) {
			detail.remove(field);
		}
		return detail;
	}

	static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Every word of the keyword is in the listing's title, business name, category or description. */
	static boolean matches(JsonObject listing, String keyword) {
		String words = (text(listing, "Title") + " " + text(listing, "CompanyName") + " " + text(listing, "Category") + " "
				+ text(listing, "Description")).toLowerCase();
		for (String word : keyword.toLowerCase().trim().split("\\s+")) {
			if (!words.contains(word)) {
				return false;
			}
		}
		return true;
	}

	/** In the city of the id (when one is given, "-1" being none), else of the name (when one is given). */
	static boolean inCity(JsonObject listing, String cityId, String cityName) {
		if (!cityId.isEmpty() && !cityId.equals("-1") && listing.has("CityId")) {
			return text(listing, "CityId").equals(cityId);
		}
		return cityName.isEmpty() || text(listing, "City").equalsIgnoreCase(cityName);
	}

	/** In the locality of the id, else in one of the comma-joined names (when given). */
	static boolean inLocality(JsonObject listing, String localityId, String localityNames) {
		if (!localityId.isEmpty() && listing.has("LocalityId")) {
			return text(listing, "LocalityId").equals(localityId);
		}
		if (localityNames.isEmpty()) {
			return true;
		}
		for (String name : localityNames.split(",")) {
			if (text(listing, "Locality").equalsIgnoreCase(name.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Has, for each refine selector, one of the chosen values among its attribute values. */
	static boolean hasSelected(JsonObject listing, JsonObject selector) {
		if (selector == null) {
			return true;
		}
		List<String> values = new ArrayList<String>();
		if (listing.has("AttrGroups")) {
			for (JsonElement group : listing.getAsJsonArray("AttrGroups")) {
				for (JsonElement value : group.getAsJsonObject().getAsJsonArray("Values")) {
					for (String one : value.getAsString().split("\\|")) {
						values.add(one.trim().toLowerCase());
					}
				}
			}
		}
		for (Map.Entry<String, JsonElement> key : selector.entrySet()) {
			boolean any = false;
			for (JsonElement chosen : key.getValue().getAsJsonArray()) {
				any |= values.contains(chosen.getAsString().trim().toLowerCase()) || text(listing, key.getKey()).equalsIgnoreCase(chosen.getAsString());
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	static boolean isFavourite(Store store, String uid, String type, String id) {
		for (JsonObject favourite : store.findAll("favourites", "uid", uid)) {
			if (!uid.isEmpty() && text(favourite, "type").equals(type) && text(favourite, "id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** The cross links of a business to its deals: one deal opens it ("D"), several are listed ("L"). */
	static JsonArray dealItems(Store store, JsonObject business) {
		List<JsonObject> deals = new ArrayList<JsonObject>();
		for (JsonObject deal : listed(store, "deals")) {
			if (text(deal, "Cid").equals(text(business, "Id"))) {
				deals.add(deal);
			}
		}
		JsonArray items = new JsonArray();
		if (!deals.isEmpty()) {
			JsonObject item = new JsonObject();
			item.addProperty("Type", "Deal");
			item.addProperty("ActionType", deals.size() == 1 ? "D" : "L");
			item.addProperty("ItemId", deals.size() == 1 ? text(deals.get(0), "Id") : "");
			item.addProperty("ItemCId", text(business, "Id"));
			item.addProperty("ItemCatId", text(deals.get(0), "CatId"));
			items.add(item);
		}
		if (!text(business, "VideoUrl").isEmpty()) {
			JsonObject item = new JsonObject();
			item.addProperty("Type", "Video");
			items.add(item);
		}
		return items;
	}

	/** A list row of a listing, for the user of the request. */
	static JsonObject row(Store store, JsonObject listing, String type, String uid) {
		if (type.equals("classified")) {
			return ClassifiedEndpoints.row(store, listing, uid);
		}
		JsonObject row = new JsonObject();
		for (String key : new String[] { "Id", "Title", "Locality", "City", "State", "Pincode", "Distance", "ShareDetailMsg",
				"Rating", "ItmAvgRat", "Latitude", "Longitude", "Paid", "Discount", "Price", "SpecialPrice", "PostedTime" }) {
			if (listing.has(key)) {
				row.add(key, listing.get(key));
			}
		}
		row.addProperty("Cat_id", text(listing, "CatId"));
		row.addProperty("Desc", text(listing, "Description").replaceAll("<[^>]*>", ""));
		row.addProperty("Business_Name", text(listing, "CompanyName"));
		JsonArray images = listing.has("Images") ? listing.getAsJsonArray("Images") : new JsonArray();
		row.addProperty("IconUrl", !text(listing, "LogoURL").isEmpty() ? text(listing, "LogoURL")
				: images.size() > 0 ? text(images.get(0).getAsJsonObject(), "ImageIcon") : text(listing, "DealLogoUrl"));
		row.addProperty("End_date", text(listing, "ValidDate"));
		row.addProperty("DealSource", text(listing, "Source"));
		row.addProperty("HasServedCity", text(listing, "ServeCity").isEmpty() ? 0 : 1);
		if (listing.has("Contacts") && listing.getAsJsonArray("Contacts").size() > 0) {
			row.addProperty("ContactNo", listing.getAsJsonArray("Contacts").get(0).getAsString());
		}
		row.add("Items", type.equals("company") ? dealItems(store, listing) : new JsonArray());
		row.addProperty("Favourite", isFavourite(store, uid, type, text(listing, "Id")) ? 1 : 0);
		return row;
	}

	/** The page the request asks for (page_number, per_page) of what was found. */
	static JsonObject page(Store store, List<JsonObject> found, String type, String uid, JsonObject request) {
		return page(store, found, type, uid, request.has("page_number") ? request.get("page_number").getAsInt() : 1,
				request.has("per_page") ? request.get("per_page").getAsInt() : 10);
	}

	/** A page of what was found as list rows (the first page below 1, 10 rows a page unless more than 0 are asked). */
	static JsonObject page(Store store, List<JsonObject> found, String type, String uid, int pageNumber, int perPage) {
		pageNumber = Math.max(1, pageNumber);
		JsonArray records = new JsonArray();
		for (JsonObject listing : slice(found, pageNumber, perPage > 0 ? perPage : 10)) {
			records.add(row(store, listing, type, uid));
		}
		JsonObject results = new JsonObject();
		results.addProperty("Total_Records_Found", found.size());
		results.addProperty("Page_Number", pageNumber);
		results.add("Record", records);
		return Replies.ok(results);
	}

	/** The records of a page (pages of perPage records, the first numbered 1). */
	static List<JsonObject> slice(List<JsonObject> all, int pageNumber, int perPage) {
		int from = Math.max(0, (pageNumber - 1) * perPage);
		return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + perPage));
	}

	/** The distance between two points in km (haversine). */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
