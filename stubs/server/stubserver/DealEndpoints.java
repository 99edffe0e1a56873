// Part of the server replacement (see StubServer): the endpoints of the deal screens. A deal's images are its
// "Images" ([{Id, ImageName, IsCover, ImageIcon}]); the deal lists, the detail and the owner's edit forms are
// SearchEndpoints'.
package stubserver;

import static stubserver.Replies.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DealEndpoints {

	public static void register(final StubServer server) {
		final Store store = server.store;

		// a deal from anyone (20): kept for moderation
		server.on("postDeal.json", request -> {
			JsonObject body = request.json();
			JsonObject user = body.has("user") ? body.getAsJsonObject("user") : new JsonObject();
			boolean allDetails = "1".equals(text(body, "haveAllDetails"));
			if (allDetails && (text(body, "company_name").isEmpty() || text(body, "title").isEmpty())) {
				return Replies.error("Please enter the company name and the deal title.");
			}
			if (text(body, "address").isEmpty() || text(body, "city").isEmpty() || text(body, "locality").isEmpty()) {
				return Replies.error("Please enter the address, city and locality of the deal.");
			}
			if (text(user, "name").isEmpty() || !text(user, "email").contains("@")) {
				return Replies.error("Please enter your name and e-mail address.");
			}
			List<JsonObject> images = takeImages(store, body.getAsJsonArray("image"));
			if (images == null || (!allDetails && images.isEmpty())) {
				return Replies.error("Please upload deal image.");
			}
			JsonObject deal = new JsonObject();
			deal.addProperty("Id", store.nextId("deals", "Id"));
			deal.addProperty("CompanyName", text(body, "company_name"));
			deal.addProperty("Title", text(body, "title"));
			deal.addProperty("Description", text(body, "description"));
			deal.addProperty("Street", text(body, "address"));
			deal.addProperty("City", text(body, "city"));
			deal.addProperty("Locality", text(body, "locality"));
			deal.addProperty("StartDate", text(body, "start_date"));
			deal.addProperty("ValidDate", text(body, "end_date"));
			if (body.has("happy_hour")) {
				JsonObject happy = body.getAsJsonObject("happy_hour");
				deal.addProperty("HappyHrsStart", text(happy, "start_time"));
				deal.addProperty("HappyHrsEnd", text(happy, "end_time"));
				deal.addProperty("HappyHrsDesc", text(happy, "description"));
			}
			deal.addProperty("Source", "");
			deal.addProperty("DealType", "I");
			deal.addProperty("Status", "Pending");
			deal.add("PostedBy", user);
			deal.add("Images", toDealImages(images));
			store.add("deals", deal);
			return Replies.ok(new JsonObject(), "Thank you, your deal will be published after review.");
		});

		// a business owner's new deal (162) and edited deal (165)
		server.on("addUserDeal.json", request -> saveUserDeal(store, request.json(), null));
		server.on("editUserDeal.json", request -> {
			JsonObject body = request.json();
			JsonObject deal = store.find("deals", "Id", text(body, "deal_id"));
			if (deal == null || !owns(deal, body)) {
				return Replies.error("This deal can not be edited.");
			}
			return saveUserDeal(store, body, deal);
		});

		// a coupon sent to a verified number (49)
		server.on("downloadDeal.json", request -> {
			JsonObject body = request.json();
			JsonObject deal = store.find("deals", "Id", text(body, "deal_id"));
			String phone = text(body, "phoneNo");
			if (deal == null) {
				return Replies.error("This deal is no longer available.");
			}
			if (!phone.matches("\\+?60\\d{8,10}")) {
				return Replies.error("Please verify your mobile number.");
			}
			JsonObject coupon = new JsonObject();
			coupon.addProperty("deal_id", text(deal, "Id"));
			coupon.addProperty("phoneNo", phone);
			coupon.addProperty("source", text(body, "source"));
			store.add("coupons", coupon);
			return Replies.ok(new JsonObject(), "The coupon was sent to " + phone + ".");
		});

		// the categories a company may post deals in (160)
		server.on("getUserDealCategories.json", request -> {
			JsonArray categories = new JsonArray();
			for (JsonObject category : store.objects("dealCategories")) {
				if (contains(category.getAsJsonArray("Companies"), request.param("company_id"))) {
					JsonObject row = new JsonObject();
					row.addProperty("Category_Id", text(category, "Id"));
					row.addProperty("Category_Name", text(category, "Name"));
					categories.add(row);
				}
			}
			JsonObject list = new JsonObject();
			list.add("Category", categories);
			JsonObject results = new JsonObject();
			results.add("Categories", list);
			return Replies.wrap(results);
		});

		// a company's deals of one moderation status (109)
		server.on("getUserDeals.json", request -> {
			if (request.param("userid").isEmpty()) {
				return Replies.error("Please sign in to see your deals.");
			}
			boolean approved = "approved".equals(request.param("status"));
			JsonArray rows = new JsonArray();
			for (JsonObject deal : store.findAll("deals", "Cid", request.param("companyid"))) {
				if (approved == "Approved".equals(text(deal, "Status"))) {
					JsonObject row = new JsonObject();
					row.addProperty("id", text(deal, "Id"));
					row.addProperty("title", text(deal, "Title"));
					row.addProperty("posted_date", text(deal, "PostedDate"));
					row.addProperty("status", text(deal, "Status"));
					row.addProperty("category_id", text(deal, "CatId"));
					row.addProperty("company_id", text(deal, "Cid"));
					rows.add(row);
				}
			}
			JsonObject results = new JsonObject();
			results.add("Deal", rows);
			results.addProperty("Total_Deal_Found", rows.size());
			results.addProperty("Records_Per_Page", 10);
			results.addProperty("Page_Number", 1);
			return Replies.ok(results);
		});

		// a business owner deletes a deal (166)
		server.on("deleteUserDeal.json", request -> {
			JsonObject body = request.json();
			JsonObject deal = store.find("deals", "Id", text(body, "deal_id"));
			if (deal == null || !text(deal, "Cid").equals(text(body, "company_id")) || text(body, "user_id").isEmpty()) {
				return Replies.error("This deal can not be deleted.");
			}
			store.remove("deals", deal);
			JsonObject results = new JsonObject();
			results.addProperty("Text_Data", "");
			return Replies.ok(results, "Deal Deleted Successfully.");
		});

		// the deals of the beacons near the user (185): those the beacons (InfoEndpoints') name
		server.on("getDealListByBeaconIds.json", request -> {
			JsonArray serials = request.json().getAsJsonArray("beacons");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject deal : SearchEndpoints.listed(store, "deals")) {
				for (JsonElement serial : serials == null ? new JsonArray() : serials) {
					JsonObject beacon = store.find("beacons", "serial", serial.getAsString());
					if (beacon != null && contains(beacon.getAsJsonArray("deals"), text(deal, "Id"))) {
						found.add(deal);
						break;
					}
				}
			}
			return SearchEndpoints.page(store, found, "deal", request.param("uid"), new JsonObject());
		});
	}

	/** Adds (deal null) or updates an owner's deal from the body of 162/165. */
	private static JsonObject saveUserDeal(Store store, JsonObject body, JsonObject deal) {
		String uid = text(body, "uid").isEmpty() ? text(body, "social_uid") : text(body, "uid");
		if (uid.isEmpty() || text(body, "cid").isEmpty()) {
			return Replies.error("Please sign in as the owner of the business.");
		}
		if (text(body, "title").isEmpty() || text(body, "term_condition").isEmpty()) {
			return Replies.error("Please enter the deal title and terms.");
		}
		List<JsonObject> images = takeImages(store, body.getAsJsonArray("image"));
		if (images == null) {
			return Replies.error("Please upload deal image.");
		}
		// the saved images but those the body deletes, then the new ones; a refused deal changes nothing
		Set<String> deleted = new HashSet<String>();
		for (JsonElement gone : body.has("delete_image") ? body.getAsJsonArray("delete_image") : new JsonArray()) {
			deleted.add(text(gone.getAsJsonObject(), "id"));
		}
		JsonArray kept = new JsonArray();
		for (JsonElement image : deal != null && deal.has("Images") ? deal.getAsJsonArray("Images") : new JsonArray()) {
			if (!deleted.contains(text(image.getAsJsonObject(), "Id"))) {
				kept.add(image);
			}
		}
		kept.addAll(toDealImages(images));
		if (kept.size() == 0) {
			return Replies.error("Please upload deal image.");
		}
		if (deal == null) {
			deal = new JsonObject();
			deal.addProperty("Id", store.nextId("deals", "Id"));
			deal.addProperty("Cid", text(body, "cid"));
			deal.addProperty("Owner", uid);
			deal.addProperty("DealType", text(body, "type_of_deal"));
			deal.addProperty("Source", "");
			store.add("deals", deal);
		}
		deal.add("Images", kept);
		deal.addProperty("CatId", text(body, "cat_id"));
		deal.addProperty("Title", text(body, "title"));
		deal.addProperty("Description", text(body, "description"));
		deal.addProperty("TermsNdCondition", text(body, "term_condition"));
		deal.addProperty("StartDate", text(body, "start_date"));
		deal.addProperty("ValidDate", text(body, "end_date"));
		deal.addProperty("Status", "Pending");
		deal.addProperty("PostedDate", text(body, "start_date"));
		return Replies.ok(new JsonObject(), "Your deal will be published after review.");
	}

	/** A deal of the body's company, posted by the body's user when an owner is recorded. */
	private static boolean owns(JsonObject deal, JsonObject body) {
		return text(deal, "Cid").equals(text(body, "cid"))
				&& (!deal.has("Owner") || text(deal, "Owner").equals(text(body, "uid"))
						|| text(deal, "Owner").equals(text(body, "social_uid")));
	}

	/** The uploaded images the body names, taken out of the uploads; null when one is unknown. */
	private static List<JsonObject> takeImages(Store store, JsonArray names) {
		List<JsonObject> images = new ArrayList<JsonObject>();
		for (JsonElement name : names == null ? new JsonArray() : names) {
			JsonObject image = store.find("uploadedImages", "ImageName", text(name.getAsJsonObject(), "name"));
			if (image == null) {
				return null;
			}
			images.add(image);
		}
		for (JsonObject image : images) {
			store.remove("uploadedImages", image);
		}
		return images;
	}

	private static JsonArray toDealImages(List<JsonObject> images) {
		JsonArray rows = new JsonArray();
		for (JsonObject image : images) {
			JsonObject row = new JsonObject();
			row.addProperty("Id", text(image, "Seq"));
			row.addProperty("ImageName", text(image, "ImageName"));
			row.addProperty("IsCover", rows.size() == 0 ? "y" : "n");
			row.addProperty("ImageIcon", text(image, "ImageUrl"));
			rows.add(row);
		}
		return rows;
	}

	private static boolean contains(JsonArray values, String value) {
		if (values != null) {
			for (JsonElement element : values) {
				if (element.getAsString().equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

}
