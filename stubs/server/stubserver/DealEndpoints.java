// Part of the server replacement (see StubServer): the endpoints of the deal screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DealEndpoints {

	/** Fields of a stored deal that stay on the server. */
	private static final String[] PRIVATE_FIELDS = { "Status", "PostedDate", "Beacons", "Owner", "Images", "PostedBy" };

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

		// the deals of the beacons near the user (185)
		server.on("getDealListByBeaconIds.json", request -> {
			JsonArray beacons = request.json().getAsJsonArray("beacons");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject deal : listed(store)) {
				for (JsonElement beacon : beacons == null ? new JsonArray() : beacons) {
					if (contains(deal.getAsJsonArray("Beacons"), beacon.getAsString()) && !found.contains(deal)) {
						found.add(deal);
					}
				}
			}
			return page(store, found, 1, 10, request.param("uid"));
		});

		// also served by search: a listing's detail (47/97/98/170) and the owner's deal forms (163/164)
		server.on("getDetail.json", request -> {
			JsonObject deal = store.find("deals", "Id", request.param("id"));
			String type = request.param("type");
			JsonObject results = new JsonObject();
			if (type.startsWith("edit_sme_deal")) {
				if (deal == null || !text(deal, "Cid").equals(request.param("company_id"))) {
					return Replies.error("No deal found.");
				}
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
			} else if (type.equals("deal") && deal != null) {
				results = detail(store, deal, request.param("uid"));
			}
			return Replies.ok(results);
		});

		// also served by search: deals of a company, related to a deal, or of a category in a city (91-96/103/168/169/186)
		server.on("getDealListing.json", request -> {
			JsonObject body = request.json();
			String dealId = text(body, "deal_id");
			String companyId = text(body, "company_id");
			String categoryId = text(body, "category_id");
			String city = text(body, "city_name");
			String keyword = text(body, "keyword").toLowerCase();
			String locality = text(body, "locality");
			boolean sameCompany = body.has("by_same_company") && body.get("by_same_company").getAsBoolean();
			boolean related = body.has("related") && body.get("related").getAsBoolean();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject deal : listed(store)) {
				boolean match = !text(deal, "Id").equals(dealId)
						&& (city.isEmpty() || city.equalsIgnoreCase(text(deal, "City")))
						&& (keyword.isEmpty() || text(deal, "Title").toLowerCase().contains(keyword))
						&& (locality.isEmpty() || locality.equalsIgnoreCase(text(deal, "Locality")));
				if (sameCompany) {
					match &= text(deal, "Cid").equals(companyId);
				} else {
					match &= categoryId.isEmpty() || text(deal, "CatId").equals(categoryId);
					match &= !related || !text(deal, "Cid").equals(companyId);
				}
				if (match) {
					found.add(deal);
				}
			}
			return page(store, found, number(body, "page_number"), number(body, "per_page"), request.param("uid"));
		});

		// also served by search: the deal categories that have deals in a city (94)
		server.on("getDealCategoriesByCity.json", request -> {
			JsonArray categories = new JsonArray();
			for (JsonObject category : store.objects("dealCategories")) {
				for (JsonObject deal : listed(store)) {
					if (text(deal, "CatId").equals(text(category, "Id"))
							&& text(deal, "City").equalsIgnoreCase(request.param("city"))) {
						JsonObject row = new JsonObject();
						row.addProperty("Id", text(category, "Id"));
						row.addProperty("Name", text(category, "Name"));
						categories.add(row);
						break;
					}
				}
			}
			if (categories.size() == 0) {
				return Replies.error("No deal categories in this city.");
			}
			JsonObject group = new JsonObject();
			group.add("Category", categories);
			JsonArray groups = new JsonArray();
			groups.add(group);
			JsonObject results = new JsonObject();
			results.add("Categories", groups);
			return Replies.ok(results);
		});

		// also served by search: a listing becomes or stops being one of the user's favourites (41/42/104/105/138/139)
		server.on("addFavourite.json", request -> {
			JsonObject body = request.json();
			String uid = text(body, "uid");
			if (uid.isEmpty()) {
				return Replies.error("Please sign in to add favourites.");
			}
			if (favourite(store, uid, text(body, "type"), text(body, "cid")) == null) {
				JsonObject favourite = new JsonObject();
				favourite.addProperty("uid", uid);
				favourite.addProperty("type", text(body, "type"));
				favourite.addProperty("id", text(body, "cid"));
				favourite.addProperty("cat_id", text(body, "cat_id"));
				store.add("favourites", favourite);
			}
			return Replies.ok(new JsonObject(), "Added to your favourites.");
		});
		server.on("removeFavourite.json", request -> {
			JsonObject body = request.json();
			int removed = 0;
			JsonArray pairs = body.getAsJsonArray("company_category");
			for (JsonElement pair : pairs == null ? new JsonArray() : pairs) {
				JsonObject favourite = favourite(store, text(body, "user_id"), text(body, "type"),
						text(pair.getAsJsonObject(), "company_id"));
				if (favourite != null && store.remove("favourites", favourite)) {
					removed++;
				}
			}
			return removed == 0 ? Replies.error("Not in your favourites.")
					: Replies.ok(new JsonObject(), "Removed from your favourites.");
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
		if (deal == null) {
			deal = new JsonObject();
			deal.addProperty("Id", store.nextId("deals", "Id"));
			deal.addProperty("Cid", text(body, "cid"));
			deal.addProperty("Owner", uid);
			deal.addProperty("DealType", text(body, "type_of_deal"));
			deal.addProperty("Source", "");
			deal.add("Images", new JsonArray());
			store.add("deals", deal);
		}
		if (!deal.has("Images")) {
			deal.add("Images", new JsonArray());
		}
		JsonArray deleted = body.getAsJsonArray("delete_image");
		for (JsonElement gone : deleted == null ? new JsonArray() : deleted) {
			for (JsonElement image : deal.getAsJsonArray("Images").deepCopy()) {
				if (text(image.getAsJsonObject(), "Id").equals(text(gone.getAsJsonObject(), "id"))) {
					deal.getAsJsonArray("Images").remove(image);
				}
			}
		}
		deal.getAsJsonArray("Images").addAll(toDealImages(images));
		if (deal.getAsJsonArray("Images").size() == 0) {
			return Replies.error("Please upload deal image.");
		}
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

	/** The approved deals, the ones lists show. */
	private static List<JsonObject> listed(Store store) {
		List<JsonObject> deals = new ArrayList<JsonObject>();
		for (JsonObject deal : store.objects("deals")) {
			if ("Approved".equals(text(deal, "Status"))) {
				deals.add(deal);
			}
		}
		return deals;
	}

	/** A page of deal rows (dao.CompanyDesc keys) as a CompanyListResponse. */
	private static JsonObject page(Store store, List<JsonObject> deals, int pageNumber, int perPage, String uid) {
		pageNumber = Math.max(1, pageNumber);
		perPage = perPage <= 0 ? 10 : perPage;
		JsonArray rows = new JsonArray();
		for (int i = (pageNumber - 1) * perPage; i < Math.min(deals.size(), pageNumber * perPage); i++) {
			JsonObject deal = deals.get(i);
			JsonObject row = new JsonObject();
			row.addProperty("Id", text(deal, "Id"));
			row.addProperty("Cat_id", text(deal, "CatId"));
			row.addProperty("Title", text(deal, "Title"));
			row.addProperty("Desc", text(deal, "Description").replaceAll("<[^>]*>", ""));
			row.addProperty("Business_Name", text(deal, "CompanyName"));
			row.addProperty("DealSource", text(deal, "Source"));
			row.addProperty("End_date", text(deal, "ValidDate"));
			row.addProperty("Locality", text(deal, "Locality"));
			row.addProperty("City", text(deal, "City"));
			row.addProperty("ShareDetailMsg", text(deal, "ShareDetailMsg"));
			row.addProperty("Favourite", favourite(store, uid, "deal", text(deal, "Id")) == null ? 0 : 1);
			rows.add(row);
		}
		JsonObject results = new JsonObject();
		results.addProperty("Total_Records_Found", deals.size());
		results.addProperty("Page_Number", pageNumber);
		results.add("Record", rows);
		return Replies.ok(results);
	}

	/** A deal as a dao.CompanyDetail, marked favourite for the user. */
	private static JsonObject detail(Store store, JsonObject deal, String uid) {
		JsonObject detail = deal.deepCopy();
		for (String field : PRIVATE_FIELDS) {
			detail.remove(field);
		}
		detail.addProperty("Favourite", favourite(store, uid, "deal", text(deal, "Id")) == null ? 0 : 1);
		return detail;
	}

	private static JsonObject favourite(Store store, String uid, String type, String id) {
		if (uid.isEmpty()) {
			return null;
		}
		for (JsonObject favourite : store.findAll("favourites", "uid", uid)) {
			if (text(favourite, "type").equals(type) && text(favourite, "id").equals(id)) {
				return favourite;
			}
		}
		return null;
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

	private static String text(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}

	private static int number(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : 0;
	}
}
