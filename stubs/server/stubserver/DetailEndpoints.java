// Part of the server replacement (see StubServer): the endpoints of the business detail's sub-screens (reviews,
// error reports, outlets, photos) and of the favourites list. Reviews, favourites, images and list rows are in the
// shapes of SearchEndpoints, which serves the detail, the related businesses, the gallery and the favourite marks.
package stubserver;

import static stubserver.Replies.text;
import static stubserver.SearchEndpoints.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailEndpoints {

	/** Rows of a favourites or outlets page. */
	static final int PAGE_SIZE = 10;

	public static void register(final StubServer server) {
		final Store store = server.store;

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
			review.addProperty("id", text(body, "id"));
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
			for (JsonObject outlet : SearchEndpoints.slice(outlets, number(request.param("page_number"), 1), PAGE_SIZE)) {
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

		// the user's favourites of a type, newest first
		server.on("getFavourites.json", request -> {
			String user = identity(request.param("user_id"), request.param("social_uid"));
			if (user.isEmpty()) {
				return Replies.error("Please sign in to see your favourites.");
			}
			String type = request.param("type").isEmpty() ? "company" : request.param("type");
			List<JsonObject> listings = new ArrayList<JsonObject>();
			for (JsonObject favourite : store.findAll("favourites", "uid", user)) {
				JsonObject listing = type.equals(text(favourite, "type")) ? listing(store, type, text(favourite, "id")) : null;
				if (listing != null) {
					listings.add(listing);
				}
			}
			Collections.reverse(listings);
			return SearchEndpoints.page(store, listings, type, user, number(request.param("page_number"), 1), PAGE_SIZE);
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
				photo.addProperty("id", store.nextId("businessImages", "id"));
				photo.addProperty("company_id", text(body, "id"));
				photo.addProperty("type", text(body, "type"));
				photo.addProperty("uid", text(user, "uid"));
				photo.addProperty("status", "Active");
				photo.addProperty("Icon_Url", text(image, "ImageUrl"));
				photo.addProperty("Detail_Url", text(image, "ImageUrl"));
				store.add("businessImages", photo);
			}
			return Replies.ok(new JsonObject(), "Thank you for adding photos.");
		});
	}

	/** The business, deal or classified ad of the id. */
	static JsonObject listing(Store store, String type, String id) {
		return id.isEmpty() ? null : store.find(SearchEndpoints.collection(type), "Id", id);
	}

	/** A plain sign-in is known by its user id, a social one by its social id. */
	static String identity(String userId, String socialUid) {
		return userId.isEmpty() ? socialUid : userId;
	}
}
