// Part of the server replacement (see StubServer): the endpoints of the classified screens.
//
// Store: "classifiedGroups" and "classifiedCategories" ({id, name, parent_id, status 1|0, created and changed: epoch seconds,
// categories also "templates": [{Label, Type, TemplateId, TemplateName, Selector: [the app's selector keys, a child
// row also "ChildValues": {parent value: [values]}]}]}), "badWords" ({word}), "safetyTips" ({type, html}),
// "uploadedImages" ({ImageName, ImageUrl, uid}: photos uploaded but not yet part of a listing) and "classifieds",
// the ads: the keys of the app's detail (Id, CatId, Title, Description, Price, City, Locality, State, Business,
// Paid, VisitorCount) and Uid (advertiser), UniqueId, Status (active|pending|reject|expired|stop), PreviousStatus,
// PostedOn, TemplateType, Type, CityId, LocalityId, Selectors [{column_id, attr_value}], ImageData [{Id, ImageName,
// IsCover, ImageUrl}], Advertiser {Name, Email, Mobile, Address, ContactChannel}. detail(), row() and editForm()
// turn an ad into the app's reply shapes for SearchEndpoints, which serves the detail, the search and the favourites.
package stubserver;

import static stubserver.Replies.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ClassifiedEndpoints {

	static final String IMAGE_BASE = "https://webservice.classifieds.example/images/";
	static final int PER_PAGE = 10;
	/** Active ads one advertiser may have in a category. */
	static final int ACTIVE_PER_CATEGORY = 5;

	public static void register(final StubServer server) {
		final Store store = server.store;

		// --- category sync (107): what changed since lastUpdated
		server.on("getUpdatedAdvertGroupAndCategory.json", request -> {
			long since = Long.parseLong(request.param("lastUpdated").isEmpty() ? "0" : request.param("lastUpdated"));
			JsonObject results = new JsonObject();
			JsonObject created = delta(), modified = delta(), deleted = delta();
			long last = since;
			for (String collection : new String[] { "classifiedGroups", "classifiedCategories" }) {
				String kind = collection.equals("classifiedGroups") ? "Groups" : "Categories";
				for (JsonObject c : store.objects(collection)) {
					long changed = c.get("changed").getAsLong();
					long made = c.has("created") ? c.get("created").getAsLong() : changed;
					last = Math.max(last, changed);
					JsonObject row = new JsonObject();
					row.addProperty("id", text(c, "id"));
					row.addProperty("name", text(c, "name"));
					row.addProperty("parent_id", text(c, "parent_id"));
					JsonObject target = c.get("status").getAsInt() == 0 ? (changed > since ? deleted : null)
							: made > since ? created : changed > since ? modified : null;
					if (target != null) {
						JsonObject part = target.getAsJsonObject(kind);
						part.getAsJsonArray(kind.equals("Groups") ? "Group" : "Category").add(row);
					}
				}
			}
			results.addProperty("lastChanged", String.valueOf(last));
			results.add("New", created);
			results.add("Modified", modified);
			results.add("Deleted", deleted);
			return Replies.ok(results);
		});

		// --- photos: uploads (119 ads, 150/175/176 temp, 161 user deal; the owner's company and menu images are
		// BusinessEndpoints')
		for (final String name : new String[] { "addClassifiedImage.json", "addTempImage.json", "addUserDealImage.json" }) {
			final boolean dealImage = name.equals("addUserDealImage.json");
			server.on(name, request -> {
				JsonObject body = request.json();
				JsonObject results = new JsonObject();
				byte[] image = decode(text(body, "image"));
				if (image == null || image.length == 0) {
					results.addProperty("Error_Code", "1");
					results.addProperty("Error_Message", "Invalid image. Please use a different image.");
				} else {
					// numbered after every photo kept so far, so names and ids stay unique
					long seq = Long.parseLong(store.nextId("uploadedImages", "Seq"));
					for (JsonObject ad : store.objects("classifieds")) {
						for (JsonElement kept : ad.getAsJsonArray("ImageData")) {
							seq = Math.max(seq, Long.parseLong(text(kept.getAsJsonObject(), "Id")) + 1);
						}
					}
					String imageName = "img" + seq + ".jpg";
					JsonObject stored = new JsonObject();
					stored.addProperty("Seq", String.valueOf(seq));
					stored.addProperty("ImageName", imageName);
					stored.addProperty("ImageUrl", IMAGE_BASE + imageName);
					stored.addProperty("uid", user(request, body));
					store.add("uploadedImages", stored);
					results.addProperty("Error_Code", "0");
					results.addProperty("Error_Message", "Image uploaded successfully.");
					results.addProperty(dealImage ? "Image_Name" : "ImageName", imageName);
					results.addProperty(dealImage ? "Image_Url" : "ImageUrl", IMAGE_BASE + imageName);
					if (dealImage) {
						results.addProperty("Icon_Url", IMAGE_BASE + imageName);
					}
				}
				// user deal images are answered at the top level, the others under "Results"
				return dealImage ? results : Replies.wrap(results);
			});
		}

		// --- photo deletes (120 ads, 151 temp; the owner's company and menu images are BusinessEndpoints')
		for (final String name : new String[] { "deleteClassifiedImage.json", "deleteTempImage.json" }) {
			server.on(name, request -> {
				JsonObject body = request.json();
				String imageName = body.has("image") ? text(body, "image") : text(body, "image_name");
				JsonObject uploaded = store.find("uploadedImages", "ImageName", imageName);
				if (uploaded != null) {
					store.remove("uploadedImages", uploaded);
					return Replies.ok(new JsonObject(), "Image deleted successfully.");
				}
				// a registered image of an ad
				for (JsonObject ad : store.objects("classifieds")) {
					JsonObject image = imageOf(ad.getAsJsonArray("ImageData"), imageName, text(body, "imageId"));
					if (image != null) {
						ad.getAsJsonArray("ImageData").remove(image);
						return Replies.ok(new JsonObject(), "Image deleted successfully.");
					}
				}
				return Replies.error("Image not found.");
			});
		}

		// --- post an ad: templates of a category (114), their attributes (117, 174), child values (121)
		server.on("getCategoryType.json", request -> {
			JsonObject category = activeCategory(store, request.param("category_id"));
			if (category == null || !category.has("templates") || category.getAsJsonArray("templates").size() == 0) {
				return Replies.error("No ad type is available for this category.");
			}
			JsonArray types = new JsonArray();
			for (JsonElement template : category.getAsJsonArray("templates")) {
				JsonObject type = new JsonObject();
				type.addProperty("Label", text(template.getAsJsonObject(), "Label"));
				type.addProperty("Type", text(template.getAsJsonObject(), "Type"));
				types.add(type);
			}
			JsonObject results = new JsonObject();
			results.add("CategoryType", types);
			return Replies.ok(results);
		});
		server.on("getTemplateAttributes.json", request -> {
			if ("company".equals(request.param("template_id"))) {
				return BusinessEndpoints.companyTemplate(store, request);
			}
			JsonObject template = template(store, request.param("category_id"), request.param("template_id"));
			JsonObject results = new JsonObject();
			if (template == null) {
				results.addProperty("Error_Code", "1");
				results.addProperty("Error_Message", "No template found.");
				return Replies.wrap(results);
			}
			results.addProperty("Error_Code", "0");
			results.addProperty("TemplateId", text(template, "TemplateId"));
			results.addProperty("TemplateName", text(template, "TemplateName"));
			results.addProperty("TemplateDescription", "");
			JsonArray selectors = new JsonArray();
			for (JsonElement selector : template.getAsJsonArray("Selector")) {
				JsonObject copy = selector.getAsJsonObject().deepCopy();
				copy.remove("ChildValues");
				selectors.add(copy);
			}
			results.add("Selector", selectors);
			return Replies.wrap(results);
		});
		server.on("getChildAttributeValues.json", request -> {
			JsonObject child = childOf(store, request.param("field_id"));
			if (child == null) {
				return BusinessEndpoints.companyChildValues(store, request);
			}
			JsonObject results = new JsonObject();
			JsonArray values = child.getAsJsonObject("ChildValues").getAsJsonArray(request.param("parent_value"));
			if (values == null) {
				results.addProperty("Error_Code", "1");
				results.addProperty("Error_Message", "No values for " + request.param("parent_value") + ".");
				return Replies.wrap(results);
			}
			JsonObject selector = child.deepCopy();
			selector.remove("ChildValues");
			JsonObject valueList = new JsonObject();
			valueList.add("Value", values.deepCopy());
			selector.add("Values", valueList);
			JsonArray selectors = new JsonArray();
			selectors.add(selector);
			results.addProperty("Error_Code", "0");
			results.add("Selector", selectors);
			return Replies.wrap(results);
		});

		// --- bad-word check of title and description (122)
		server.on("validateProfanity.json", request -> {
			String text = text(request.json(), "text").toLowerCase(Locale.ROOT);
			JsonObject results = new JsonObject();
			for (JsonObject bad : store.objects("badWords")) {
				String word = text(bad, "word").toLowerCase(Locale.ROOT);
				if (Pattern.compile("\\b" + Pattern.quote(word) + "\\b").matcher(text).find()) {
					results.addProperty("Error_Code", "1");
					results.addProperty("Error_Message", "The word \"" + word + "\" is not allowed in an ad.");
					return Replies.wrap(results);
				}
			}
			results.addProperty("Error_Code", "0");
			results.addProperty("Error_Message", "");
			return Replies.wrap(results);
		});

		// --- add (118) and edit (142) an ad
		server.on("addClassified.json", request -> saveAd(store, request, null));
		server.on("editClassified.json", request -> {
			JsonObject ad = store.find("classifieds", "Id", text(request.json(), "classified_id"));
			String uid = user(request, request.json());
			if (ad == null || uid.isEmpty() || !text(ad, "Uid").equals(uid)) {
				return adReply("1", "This ad cannot be edited.", null);
			}
			return saveAd(store, request, ad);
		});

		// --- ad detail: the advertiser's other ads (126/127), related ads (128/129), safety tips (135)
		server.on("getAdvertiserClassifieds.json", request -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject ad : store.findAll("classifieds", "Uid", request.param("advertiser_uid"))) {
				if ("active".equals(text(ad, "Status")) && !text(ad, "Id").equals(request.param("id"))) {
					found.add(ad);
				}
			}
			return page(store, found, request);
		});
		server.on("getRelatedClassifieds.json", request -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject ad : store.findAll("classifieds", "CatId", request.param("category_id"))) {
				if ("active".equals(text(ad, "Status")) && !text(ad, "Id").equals(request.param("id"))
						&& ad.get("Paid").getAsInt() == 0
						&& (request.param("city").isEmpty() || request.param("city").equalsIgnoreCase(text(ad, "City")))) {
					found.add(ad);
				}
			}
			return page(store, found, request);
		});
		server.on("getSafetyTips.json", request -> {
			JsonObject tips = store.find("safetyTips", "type", request.param("type"));
			if (tips == null) {
				return Replies.error("No safety tips available.");
			}
			JsonObject results = new JsonObject();
			results.addProperty("SafetyTips", text(tips, "html"));
			return Replies.ok(results);
		});

		// --- my classifieds: list by status (16/140), stop (131), delete (132), start (133), repost (134)
		server.on("getMyClassifieds.json", request -> {
			String uid = user(request, new JsonObject());
			if (uid.isEmpty()) {
				return Replies.error("Please sign in to see your ads.");
			}
			String status = request.param("status");
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject ad : store.findAll("classifieds", "Uid", uid)) {
				String current = text(ad, "Status");
				if (current.equals(status) || (status.equals("pending") && current.equals("moderate"))) {
					mine.add(ad);
				}
			}
			if (mine.isEmpty()) {
				return Replies.error("No ads found.");
			}
			int pageNo = Math.max(1, Integer.parseInt(request.param("page_no").isEmpty() ? "1" : request.param("page_no")));
			JsonArray records = new JsonArray();
			for (int i = (pageNo - 1) * PER_PAGE; i < Math.min(mine.size(), pageNo * PER_PAGE); i++) {
				JsonObject ad = mine.get(i);
				JsonObject record = new JsonObject();
				for (String key : new String[] { "Title", "PostedOn", "PreviousStatus", "UniqueId", "RejectReason" }) {
					record.addProperty(key, text(ad, key));
				}
				record.addProperty("ClassifiedId", text(ad, "Id"));
				record.addProperty("CurrentStatus", text(ad, "Status"));
				record.addProperty("StartDate", text(ad, "PostedOn"));
				record.addProperty("EndDate", LocalDate.parse(text(ad, "PostedOn")).plusDays(60).toString());
				records.add(record);
			}
			JsonObject results = new JsonObject();
			results.add("Record", records);
			results.addProperty("Total_Records_Found", mine.size());
			results.addProperty("Records_Per_Page", PER_PAGE);
			results.addProperty("Page_Number", pageNo);
			return Replies.ok(results);
		});
		server.on("stopMyClassified.json", request -> changeStatus(store, request, "active", "stop", "Ad(s) stopped."));
		server.on("startMyClassified.json", request -> changeStatus(store, request, "stop", "active", "Ad(s) started."));
		server.on("deleteMyClassified.json", request -> changeStatus(store, request, null, null, "Ad(s) deleted."));
		server.on("repostClassified.json", request -> {
			JsonObject ad = store.find("classifieds", "Id", request.param("classified_id"));
			if (ad == null || !text(ad, "Uid").equals(user(request, new JsonObject())) || !"expired".equals(text(ad, "Status"))) {
				return Replies.error("Only your expired ads can be reposted.");
			}
			ad.addProperty("Status", "active");
			ad.addProperty("PostedOn", LocalDate.now().toString());
			return Replies.ok(new JsonObject(), "Ad reposted.");
		});
	}

	// ---- reply shapes of an ad

	/** The app's detail (dao.CompanyDetail keys) of an ad, for the user asking. */
	public static JsonObject detail(Store store, JsonObject ad, String uid) {
		JsonObject detail = new JsonObject();
		for (String key : new String[] { "Id", "CatId", "Title", "Description", "Price", "City", "Locality", "State",
				"SourceType" }) {
			detail.addProperty(key, text(ad, key));
		}
		for (String key : new String[] { "Business", "Paid", "VisitorCount" }) {
			detail.addProperty(key, ad.get(key).getAsInt());
		}
		JsonObject category = store.find("classifiedCategories", "id", text(ad, "CatId"));
		detail.addProperty("L3Cat", category == null ? "" : text(category, "name"));
		detail.addProperty("ShareDetailMsg", shareMessage(ad));
		detail.addProperty("Favourite", SearchEndpoints.isFavourite(store, uid, "classified", text(ad, "Id")) ? 1 : 0);
		JsonArray icons = new JsonArray();
		for (JsonElement image : ad.getAsJsonArray("ImageData")) {
			JsonObject icon = new JsonObject();
			icon.addProperty("DealIconUrl", text(image.getAsJsonObject(), "ImageUrl"));
			icons.add(icon);
		}
		detail.add("IconUrl", icons);
		JsonArray groups = new JsonArray();
		JsonObject template = template(store, text(ad, "CatId"), text(ad, "TemplateType"));
		for (JsonElement chosen : ad.getAsJsonArray("Selectors")) {
			JsonObject selector = selectorOf(template, text(chosen.getAsJsonObject(), "column_id"));
			if (selector != null && !"19".equals(text(selector, "ColumnId"))) {
				JsonObject group = new JsonObject();
				group.addProperty("Lable", text(selector, "DisplayName"));
				JsonArray values = new JsonArray();
				values.add(String.join("|", strings(chosen.getAsJsonObject().getAsJsonArray("attr_value"))));
				group.add("Values", values);
				groups.add(group);
			}
		}
		detail.add("AttrGroups", groups);
		detail.add("ClassifiedContacts", contacts(ad));
		return detail;
	}

	/** The app's list row (dao.CompanyDesc keys) of an ad. */
	public static JsonObject row(Store store, JsonObject ad, String uid) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "Id", "Title", "Price", "City", "Locality", "State" }) {
			row.addProperty(key, text(ad, key));
		}
		row.addProperty("Cat_id", text(ad, "CatId"));
		row.addProperty("PostedTime", text(ad, "PostedOn"));
		JsonArray images = ad.getAsJsonArray("ImageData");
		row.addProperty("IconUrl", images.size() == 0 ? "" : text(images.get(0).getAsJsonObject(), "ImageUrl"));
		row.addProperty("ShareDetailMsg", shareMessage(ad));
		row.addProperty("ContactNo", text(ad.getAsJsonObject("Advertiser"), "Mobile"));
		row.addProperty("Paid", ad.get("Paid").getAsInt());
		row.addProperty("Favourite", SearchEndpoints.isFavourite(store, uid, "classified", text(ad, "Id")) ? 1 : 0);
		row.add("ClassifiedContacts", contacts(ad));
		return row;
	}

	/** The edit form (getDetail type edit_classified) of an ad of the user's; a failure of the whole call otherwise. */
	static JsonObject editForm(Store store, StubServer.Request request) {
		JsonObject ad = store.find("classifieds", "Id", request.param("id"));
		return ad != null && text(ad, "Uid").equals(user(request, new JsonObject())) ? editDetail(store, ad) : error("Ad not found.");
	}

	/** The edit form of an ad (model.classifieds.PostAdsEditDetailSelectorModel), answered whole. */
	public static JsonObject editDetail(Store store, JsonObject ad) {
		JsonObject data = new JsonObject();
		JsonObject advertiser = ad.getAsJsonObject("Advertiser");
		JsonObject category = store.find("classifiedCategories", "id", text(ad, "CatId"));
		JsonObject template = template(store, text(ad, "CatId"), text(ad, "TemplateType"));
		data.addProperty("Id", text(ad, "Id"));
		data.addProperty("AdvertiserType", ad.get("Business").getAsInt() == 1 ? "Business" : "Individual");
		data.addProperty("CityId", text(ad, "CityId"));
		data.addProperty("CityName", text(ad, "City"));
		data.addProperty("LocalityId", text(ad, "LocalityId"));
		data.addProperty("LocalityName", text(ad, "Locality"));
		data.addProperty("Description", text(ad, "Description"));
		data.addProperty("Title", text(ad, "Title"));
		data.addProperty("Type", text(ad, "Type"));
		data.addProperty("Uid", text(ad, "Uid"));
		data.addProperty("CategoryId", text(ad, "CatId"));
		data.addProperty("CategoryName", category == null ? "" : text(category, "name"));
		data.addProperty("TemplateType", text(ad, "TemplateType"));
		data.add("ImageData", ad.getAsJsonArray("ImageData").deepCopy());
		JsonObject templateData = new JsonObject();
		templateData.addProperty("TemplateId", template == null ? "" : text(template, "TemplateId"));
		templateData.addProperty("TemplateName", template == null ? "" : text(template, "TemplateName"));
		JsonArray selectors = new JsonArray();
		if (template != null) {
			for (JsonElement element : template.getAsJsonArray("Selector")) {
				JsonObject selector = element.getAsJsonObject().deepCopy();
				JsonArray selected = new JsonArray();
				for (JsonElement chosen : ad.getAsJsonArray("Selectors")) {
					if (text(chosen.getAsJsonObject(), "column_id").equals(text(selector, "ColumnId"))) {
						selected = chosen.getAsJsonObject().getAsJsonArray("attr_value").deepCopy();
					}
				}
				JsonObject master = new JsonObject();
				master.add("Value", selector.getAsJsonObject("Values").getAsJsonArray("Value").deepCopy());
				JsonObject chosenValues = new JsonObject();
				chosenValues.add("Value", selected);
				selector.remove("Values");
				selector.remove("ChildValues");
				selector.add("MasterValues", master);
				selector.add("SelectedValues", chosenValues);
				selectors.add(selector);
			}
		}
		templateData.add("Selector", selectors);
		data.add("TemplateData", templateData);
		JsonObject detail = new JsonObject();
		for (String key : new String[] { "Address", "ContactChannel", "Email", "Name", "Mobile" }) {
			detail.addProperty(key, text(advertiser, key));
		}
		detail.addProperty("CityId", text(ad, "CityId"));
		detail.addProperty("CityName", text(ad, "City"));
		detail.addProperty("LocalityId", text(ad, "LocalityId"));
		detail.addProperty("LocalityName", text(ad, "Locality"));
		data.add("AdvertiserDetail", detail);
		JsonObject results = new JsonObject();
		results.add("ClassifiedData", data);
		return Replies.ok(results);
	}

	// ---- writes

	/** Adds an ad (ad null) or changes one from an add/edit body; the reply the app reads. */
	private static JsonObject saveAd(Store store, StubServer.Request request, JsonObject ad) {
		JsonObject body = request.json();
		// a guest's ad has no advertiser id
		String uid = user(request, body);
		JsonObject user = body.has("user") ? body.getAsJsonObject("user") : new JsonObject();
		if (activeCategory(store, text(body, "cat_id")) == null
				|| template(store, text(body, "cat_id"), text(body, "template_type")) == null) {
			return adReply("1", "Please choose a category and an ad type.", null);
		}
		if (text(body, "title").trim().isEmpty() || text(body, "description").trim().isEmpty()
				|| text(user, "name").trim().isEmpty() || text(user, "email").trim().isEmpty()) {
			return adReply("1", "Title, description, name and e-mail are required.", null);
		}
		// the photos: kept ones of the ad, or uploaded ones
		JsonArray images = new JsonArray();
		if (body.has("image")) {
			for (JsonElement element : body.getAsJsonArray("image")) {
				String name = text(element.getAsJsonObject(), "name");
				JsonObject image = ad == null ? null : imageOf(ad.getAsJsonArray("ImageData"), name, null);
				JsonObject uploaded = store.find("uploadedImages", "ImageName", name);
				if (image == null && uploaded == null) {
					return adReply("1", "Photo " + name + " was not uploaded.", null);
				}
				JsonObject kept = new JsonObject();
				kept.addProperty("Id", image != null ? text(image, "Id") : text(uploaded, "Seq"));
				kept.addProperty("ImageName", name);
				kept.addProperty("IsCover", "1".equals(text(element.getAsJsonObject(), "is_cover")) ? "y" : "n");
				kept.addProperty("ImageUrl", image != null ? text(image, "ImageUrl") : text(uploaded, "ImageUrl"));
				images.add(kept);
			}
		}
		if (body.has("delete_image")) {
			for (JsonElement element : body.getAsJsonArray("delete_image")) {
				JsonObject gone = ad == null ? null : imageOf(ad.getAsJsonArray("ImageData"), null, text(element.getAsJsonObject(), "id"));
				if (gone != null) {
					images.remove(imageOf(images, text(gone, "ImageName"), null));
				}
			}
		}
		for (JsonElement image : images) {
			JsonObject uploaded = store.find("uploadedImages", "ImageName", text(image.getAsJsonObject(), "ImageName"));
			if (uploaded != null) {
				store.remove("uploadedImages", uploaded);
			}
		}
		boolean added = ad == null;
		if (added) {
			ad = new JsonObject();
			String id = store.nextId("classifieds", "Id");
			ad.addProperty("Id", id);
			ad.addProperty("UniqueId", String.format("CL%06d", Long.parseLong(id)));
			ad.addProperty("Uid", uid);
			ad.addProperty("Status", "active");
			ad.addProperty("PostedOn", LocalDate.now().toString());
			ad.addProperty("Paid", 0);
			ad.addProperty("VisitorCount", 0);
			ad.addProperty("State", "");
			store.add("classifieds", ad);
		}
		ad.addProperty("CatId", text(body, "cat_id"));
		ad.addProperty("TemplateType", text(body, "template_type"));
		ad.addProperty("Type", text(body, "type"));
		ad.addProperty("Title", text(body, "title").trim());
		ad.addProperty("Description", text(body, "description").trim());
		ad.addProperty("Business", "dealer".equals(text(body, "advertiser_type")) ? 1 : 0);
		ad.addProperty("CityId", text(body, "city_id"));
		ad.addProperty("City", nameOf(store, "cities", text(body, "city_id")));
		ad.addProperty("LocalityId", text(body, "locality_id"));
		ad.addProperty("Locality", nameOf(store, "localities", text(body, "locality_id")));
		JsonArray selectors = body.has("selectors") ? body.getAsJsonArray("selectors") : new JsonArray();
		ad.add("Selectors", selectors);
		ad.addProperty("Price", "");
		for (JsonElement selector : selectors) {
			JsonArray value = selector.getAsJsonObject().getAsJsonArray("attr_value");
			if ("19".equals(text(selector.getAsJsonObject(), "column_id")) && value.size() > 0) {
				ad.addProperty("Price", value.get(0).getAsString());
			}
		}
		ad.add("ImageData", images);
		JsonObject advertiser = new JsonObject();
		advertiser.addProperty("Name", text(user, "name"));
		advertiser.addProperty("Email", text(user, "email"));
		advertiser.addProperty("Mobile", text(user, "mobile"));
		advertiser.addProperty("Address", text(user, "address"));
		advertiser.addProperty("ContactChannel", text(user, "contact_channel"));
		ad.add("Advertiser", advertiser);
		return adReply("0", added ? "Your ad " + text(ad, "UniqueId") + " has been posted." : "Your ad "
				+ text(ad, "UniqueId") + " has been updated.", ad);
	}

	/** Moves the user's ads in classified_ids from one status to another (delete: from/to null). */
	private static JsonObject changeStatus(Store store, StubServer.Request request, String from, String to, String done) {
		JsonObject body = request.json();
		String uid = user(request, body);
		List<JsonObject> ads = new ArrayList<JsonObject>();
		for (JsonElement id : body.getAsJsonArray("classified_ids")) {
			JsonObject ad = store.find("classifieds", "Id", id.getAsString());
			if (ad == null || !text(ad, "Uid").equals(uid) || (from != null && !from.equals(text(ad, "Status")))) {
				return Replies.error("Ad " + id.getAsString() + " cannot be changed.");
			}
			ads.add(ad);
		}
		for (JsonObject ad : ads) {
			if ("active".equals(to)) {
				int active = 0;
				for (JsonObject other : store.findAll("classifieds", "Uid", uid)) {
					if ("active".equals(text(other, "Status")) && text(other, "CatId").equals(text(ad, "CatId"))) {
						active++;
					}
				}
				if (active >= ACTIVE_PER_CATEGORY) {
					return Replies.error("Active Classified Per Category limit exceeded.");
				}
			}
			if (to == null) {
				store.remove("classifieds", ad);
			} else {
				ad.addProperty("PreviousStatus", text(ad, "Status"));
				ad.addProperty("Status", to);
			}
		}
		return Replies.ok(new JsonObject(), done);
	}

	// ---- helpers

	private static JsonObject adReply(String code, String message, JsonObject ad) {
		JsonObject results = new JsonObject();
		results.addProperty("Error_Code", code);
		results.addProperty("Error_Message", message);
		results.addProperty("Classified_Title", ad == null ? "" : text(ad, "Title"));
		results.addProperty("Classified_Id", ad == null ? "" : text(ad, "Id"));
		results.addProperty("Classified_Unique_Id", ad == null ? "" : text(ad, "UniqueId"));
		return Replies.wrap(results);
	}

	/** The page (page_number, per_page_record) of ads as the app's list ({"Results": CompanyListResponse}). */
	private static JsonObject page(Store store, List<JsonObject> ads, StubServer.Request request) {
		String pageText = request.param("page_number");
		String sizeText = request.param("per_page_record");
		int pageNo = Math.max(1, pageText.isEmpty() ? 1 : Integer.parseInt(pageText));
		int size = sizeText.isEmpty() || Integer.parseInt(sizeText) < 1 ? PER_PAGE : Integer.parseInt(sizeText);
		String uid = user(request, new JsonObject());
		JsonArray rows = new JsonArray();
		for (int i = (pageNo - 1) * size; i < Math.min(ads.size(), pageNo * size); i++) {
			rows.add(row(store, ads.get(i), uid));
		}
		JsonObject results = new JsonObject();
		results.addProperty("Total_Records_Found", ads.size());
		results.addProperty("Page_Number", pageNo);
		results.add("Record", rows);
		return Replies.ok(results);
	}

	private static String shareMessage(JsonObject ad) {
		return text(ad, "Title") + " - " + text(ad, "Price") + " RM";
	}

	private static JsonArray contacts(JsonObject ad) {
		JsonObject advertiser = ad.getAsJsonObject("Advertiser");
		JsonObject contact = new JsonObject();
		contact.addProperty("UserId", text(ad, "Uid"));
		contact.addProperty("Name", text(advertiser, "Name"));
		contact.addProperty("ContactNo", text(advertiser, "Mobile"));
		contact.addProperty("City", text(ad, "City"));
		contact.addProperty("Locality", text(ad, "Locality"));
		JsonArray contacts = new JsonArray();
		contacts.add(contact);
		return contacts;
	}

	private static JsonObject activeCategory(Store store, String id) {
		JsonObject category = store.find("classifiedCategories", "id", id);
		return category != null && category.get("status").getAsInt() == 1 ? category : null;
	}

	private static JsonObject template(Store store, String categoryId, String type) {
		JsonObject category = store.find("classifiedCategories", "id", categoryId);
		if (category != null && category.has("templates")) {
			for (JsonElement template : category.getAsJsonArray("templates")) {
				if (text(template.getAsJsonObject(), "Type").equals(type)) {
					return template.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject selectorOf(JsonObject template, String columnId) {
		if (template != null) {
			for (JsonElement selector : template.getAsJsonArray("Selector")) {
				if (text(selector.getAsJsonObject(), "ColumnId").equals(columnId)) {
					return selector.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The child row (of any template) whose parent is the field. */
	private static JsonObject childOf(Store store, String parentFieldId) {
		for (JsonObject category : store.objects("classifiedCategories")) {
			for (JsonElement template : category.getAsJsonArray("templates")) {
				for (JsonElement selector : template.getAsJsonObject().getAsJsonArray("Selector")) {
					JsonObject row = selector.getAsJsonObject();
					if (text(row, "ParentId").equals(parentFieldId) && row.has("ChildValues")) {
						return row;
					}
				}
			}
		}
		return null;
	}

	/** A photo of an ad's list by name (ImageName) or id (Id). */
	private static JsonObject imageOf(JsonArray images, String name, String id) {
		for (JsonElement element : images) {
			JsonObject image = element.getAsJsonObject();
			boolean byName = name != null && !name.isEmpty() && name.equals(text(image, "ImageName"));
			boolean byId = id != null && !id.isEmpty() && id.equals(text(image, "Id"));
			if (byName || byId) {
				return image;
			}
		}
		return null;
	}

	/** The name of a city or locality by id ("" when the store has none). */
	private static String nameOf(Store store, String collection, String id) {
		JsonObject place = store.find(collection, "id", id);
		return place == null ? "" : text(place, "name");
	}

	/** The user of a request: the body's or the query's uid, else the social sign-in's id. */
	static String user(StubServer.Request request, JsonObject body) {
		for (String value : new String[] { text(body, "uid"), request.param("uid"), text(body, "social_uid"),
				request.param("social_uid") }) {
			if (!value.isEmpty()) {
				return value;
			}
		}
		return "";
	}

	private static JsonObject delta() {
		JsonObject delta = new JsonObject();
		JsonObject groups = new JsonObject();
		groups.add("Group", new JsonArray());
		JsonObject categories = new JsonObject();
		categories.add("Category", new JsonArray());
		delta.add("Groups", groups);
		delta.add("Categories", categories);
		return delta;
	}

	/** A reply the app reads as a failure of the whole call: no "Results". */
	private static JsonObject error(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("Error_Code", 1);
		reply.addProperty("Error_Message", message);
		return reply;
	}

	private static byte[] decode(String base64) {
		try {
			return Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static List<String> strings(JsonArray array) {
		List<String> list = new ArrayList<String>();
		for (JsonElement element : array) {
			list.add(element.getAsString());
		}
		return list;
	}

}
