// Part of the server replacement (see StubServer): the endpoints of the business detail's sub-screens (reviews,
// error reports, outlets, related businesses, photos) and of the favourites.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DetailEndpoints {

	/** Rows of a favourites or outlets page. */
	static final int PAGE_SIZE = 10;

	public static void register(final StubServer server) {
		final Store store = server.store;

		// also served by search (a plain version: a listing with its reviews and the user's favourite mark)
		server.on("getDetail.json", request -> {
			JsonObject listing = listing(store, request.param("type"), request.param("id"));
			if (listing == null) {
				return Replies.error("No record found.");
			}
			JsonObject detail = listing.deepCopy();
			JsonArray reviews = new JsonArray();
			List<JsonObject> found = reviews(store, request.param("type"), request.param("id"));
			float total = 0;
			for (JsonObject review : found) {
				reviews.add(review);
				total += review.get("rating").getAsFloat();
			}
			detail.add("CompanyReviewList", reviews);
			detail.addProperty("TotalReviewCount", found.size());
			if (!found.isEmpty()) {
				detail.addProperty("Rating", total / found.size());
			}
			detail.addProperty("Favourite", favourite(store, request.param("uid"), request.param("type"), request.param("id")) != null ? 1 : 0);
			return Replies.ok(detail);
		});

		// a rating, and a review from a signed-in user, of a listing; the listing's detail then shows it
		server.on("postReview.json", request -> {
			JsonObject body = request.json();
			String type = text(body, "type");
			if (listing(store, type, text(body, "id")) == null) {
				return Replies.error("No record found.");
			}
			float rating;
			try {
				rating = Float.parseFloat(text(body, "rating"));
			} catch (NumberFormatException e) {
				rating = 0;
			}
			if (rating < 1 || rating > 5) {
				return Replies.error("Please rate between 1 and 5 stars.");
			}
			String user = identity(text(body, "user_id"), text(body, "social_uid"));
			if (user.isEmpty() && !text(body, "review").isEmpty()) {
				return Replies.error("Please sign in to write a review.");
			}
			JsonObject review = new JsonObject();
			review.addProperty("listing_id", text(body, "id"));
			review.addProperty("type", type);
			review.addProperty("user_id", user);
			review.addProperty("UserName", text(body, "user_name"));
			review.addProperty("ReviewDesc", text(body, "review"));
			review.addProperty("rating", rating);
			store.add("reviews", review);
			return Replies.ok(new JsonObject(), "Thank you for your review.");
		});

		server.on("reportError.json", request -> {
			JsonObject body = request.json();
			if (listing(store, text(body, "type"), text(body, "id")) == null) {
				return Replies.error("No record found.");
			}
			if (text(body, "reason").isEmpty() || text(body, "description").isEmpty()) {
				return Replies.error("Please give a reason and a description.");
			}
			JsonObject report = body.deepCopy();
			report.addProperty("report_id", store.nextId("errorReports", "report_id"));
			store.add("errorReports", report);
			return Replies.ok(new JsonObject(), "Thank you. The error has been reported.");
		});

		// the outlets of a deal (deal_id), else of a business (comp_id), a page at a time
		server.on("getOutlets.json", request -> {
			List<JsonObject> outlets = request.param("deal_id").isEmpty()
					? store.findAll("outlets", "comp_id", request.param("comp_id"))
					: store.findAll("outlets", "deal_id", request.param("deal_id"));
			JsonArray page = new JsonArray();
			for (JsonObject outlet : page(outlets, number(request.param("page_number"), 1), PAGE_SIZE)) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "Id", "Catid", "Name", "Address" }) {
					row.addProperty(key, text(outlet, key));
				}
				page.add(row);
			}
			JsonObject results = new JsonObject();
			results.addProperty("Total_records", String.valueOf(outlets.size()));
			results.add("Outlet", page);
			return Replies.ok(results);
		});

		// also served by search: the businesses of a category in a city (paid ones first), but the one asked from
		server.on("getRelatedBusinesses.json", request -> {
			if (request.param("category_id").isEmpty()) {
				return Replies.error("No category given.");
			}
			List<JsonObject> related = new ArrayList<JsonObject>();
			for (JsonObject business : store.findAll("businesses", "CatId", request.param("category_id"))) {
				if (!text(business, "Id").equals(request.param("cid"))
						&& (request.param("city").isEmpty() || text(business, "City").equalsIgnoreCase(request.param("city")))) {
					related.add(business);
				}
			}
			related.sort((a, b) -> text(b, "Paid").compareTo(text(a, "Paid")));
			int pageNumber = number(request.param("page_number"), 1);
			JsonArray rows = new JsonArray();
			for (JsonObject business : page(related, pageNumber, number(request.param("per_page"), PAGE_SIZE))) {
				rows.add(row(store, business, request.param("uid"), "company"));
			}
			return list(rows, related.size(), pageNumber);
		});

		// the user's favourites of a type, newest first
		server.on("getFavourites.json", request -> {
			String user = identity(request.param("user_id"), request.param("social_uid"));
			if (user.isEmpty()) {
				return Replies.error("Please sign in to see your favourites.");
			}
			String type = request.param("type").isEmpty() ? "company" : request.param("type");
			List<JsonObject> listings = new ArrayList<JsonObject>();
			for (JsonObject favourite : store.findAll("favourites", "uid", user)) {
				JsonObject listing = type.equals(text(favourite, "type")) ? listing(store, type, text(favourite, "cid")) : null;
				if (listing != null) {
					listings.add(listing);
				}
			}
			Collections.reverse(listings);
			int pageNumber = number(request.param("page_number"), 1);
			JsonArray rows = new JsonArray();
			for (JsonObject listing : page(listings, pageNumber, PAGE_SIZE)) {
				rows.add(row(store, listing, user, type));
			}
			return list(rows, listings.size(), pageNumber);
		});

		// also served by search
		server.on("removeFavourite.json", request -> {
			JsonObject body = request.json();
			String user = identity(text(body, "uid").isEmpty() ? text(body, "user_id") : text(body, "uid"), text(body, "social_uid"));
			if (user.isEmpty()) {
				return Replies.error("Please sign in.");
			}
			String type = text(body, "type").isEmpty() ? "company" : text(body, "type");
			int removed = 0;
			if (body.has("company_category")) {
				for (JsonElement pair : body.getAsJsonArray("company_category")) {
					JsonObject favourite = favourite(store, user, type, text(pair.getAsJsonObject(), "company_id"));
					if (favourite != null && store.remove("favourites", favourite)) {
						removed++;
					}
				}
			}
			return removed == 0 ? Replies.error("Not in your favourites.")
					: Replies.ok(new JsonObject(), "Removed from your favourites.");
		});

		// also served by search: the photos of a listing
		server.on("getBusinessImages.json", request -> {
			JsonArray images = new JsonArray();
			for (JsonObject photo : store.findAll("photos", "id", request.param("company_id"))) {
				if (text(photo, "type").equals(request.param("type").isEmpty() ? "company" : request.param("type"))) {
					JsonObject image = new JsonObject();
					image.addProperty("Icon_Url", text(photo, "Icon_Url"));
					image.addProperty("Detail_Url", text(photo, "Detail_Url"));
					images.add(image);
				}
			}
			JsonObject gallery = new JsonObject();
			gallery.add("Image", images);
			JsonObject results = new JsonObject();
			results.add("Images", gallery);
			return Replies.ok(results);
		});



		// the uploaded pictures join the listing's photos
		server.on("addPhoto.json", request -> {
			JsonObject body = request.json();
			if (listing(store, text(body, "type"), text(body, "id")) == null) {
				return Replies.error("No record found.");
			}
			JsonObject user = body.has("user") ? body.getAsJsonObject("user") : new JsonObject();
			if (text(user, "uid").isEmpty()) {
				return Replies.error("Please sign in to add a photo.");
			}
			List<JsonObject> images = new ArrayList<JsonObject>();
			for (JsonElement name : body.has("image") ? body.getAsJsonArray("image") : new JsonArray()) {
				JsonObject image = store.find("uploadedImages", "ImageName", text(name.getAsJsonObject(), "name"));
				if (image == null) {
					return Replies.error("Please upload the photos again.");
				}
				images.add(image);
			}
			if (images.isEmpty()) {
				return Replies.error("No photo selected.");
			}
			for (JsonObject image : images) {
				store.remove("uploadedImages", image);
				JsonObject photo = new JsonObject();
				photo.addProperty("id", text(body, "id"));
				photo.addProperty("type", text(body, "type"));
				photo.addProperty("uid", text(user, "uid"));
				photo.addProperty("Icon_Url", text(image, "ImageUrl"));
				photo.addProperty("Detail_Url", text(image, "ImageUrl"));
				store.add("photos", photo);
			}
			return Replies.ok(new JsonObject(), "Thank you for adding photos.");
		});
	}

	/** The business, deal or classified ad of the id. */
	static JsonObject listing(Store store, String type, String id) {
		String collection = "deal".equals(type) ? "deals" : "classified".equals(type) ? "classifieds" : "businesses";
		return id.isEmpty() ? null : store.find(collection, "Id", id);
	}

	/** A listing's reviews, newest first. */
	static List<JsonObject> reviews(Store store, String type, String id) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject review : store.findAll("reviews", "listing_id", id)) {
			if (text(review, "type").equals(type.isEmpty() ? "company" : type)) {
				found.add(0, review);
			}
		}
		return found;
	}

	static JsonObject favourite(Store store, String user, String type, String id) {
		for (JsonObject favourite : store.findAll("favourites", "uid", user)) {
			if (text(favourite, "cid").equals(id) && text(favourite, "type").equals(type.isEmpty() ? "company" : type)) {
				return favourite;
			}
		}
		return null;
	}

	/** A listing as a row of a list (the keys of the list rows; a detail's keys are read too). */
	static JsonObject row(Store store, JsonObject listing, String user, String type) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "Id", "Cat_id", "Title", "Desc", "Business_Name", "IconUrl", "DealSource",
				"Distance", "Discount", "Price", "SpecialPrice", "End_date", "Locality", "City", "State", "Pincode",
				"ContactNo", "ShareDetailMsg", "PostedTime", "Rating", "ItmAvgRat", "Latitude", "Longitude", "Paid",
				"HasServedCity", "Items", "ClassifiedContacts" }) {
			if (listing.has(key) && (listing.get(key).isJsonPrimitive() || key.equals("Items") || key.equals("ClassifiedContacts"))) {
				row.add(key, listing.get(key));
			}
		}
		if (!row.has("Cat_id")) {
			row.addProperty("Cat_id", text(listing, "CatId"));
		}
		if (!row.has("Desc")) {
			row.addProperty("Desc", text(listing, "Description"));
		}
		if (!row.has("IconUrl")) {
			row.addProperty("IconUrl", text(listing, "LogoURL"));
		}
		if (!row.has("ContactNo") && listing.has("Contacts") && listing.getAsJsonArray("Contacts").size() > 0) {
			row.add("ContactNo", listing.getAsJsonArray("Contacts").get(0));
		}
		row.addProperty("Favourite", favourite(store, user, type, text(listing, "Id")) != null ? 1 : 0);
		return row;
	}

	static JsonObject list(JsonArray rows, int total, int pageNumber) {
		JsonObject results = new JsonObject();
		results.addProperty("Total_Records_Found", total);
		results.addProperty("Page_Number", pageNumber);
		results.add("Record", rows);
		return Replies.ok(results);
	}

	static <T> List<T> page(List<T> all, int pageNumber, int perPage) {
		int from = Math.max(0, (pageNumber - 1) * perPage);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + perPage));
	}

	/** A plain sign-in is known by its user id, a social one by its social id. */
	static String identity(String userId, String socialUid) {
		return userId.isEmpty() ? socialUid : userId;
	}

	static String text(JsonObject object, String key) {
		return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
	}

	/** A positive number, else the fallback. */
	static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text) > 0 ? Integer.parseInt(text) : fallback;
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
