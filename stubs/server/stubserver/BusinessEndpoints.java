// Part of the server replacement (see StubServer): the endpoints of the business screens. Owner data lives in
// "ownedCompanies" (the owner's "uid", the business "Id", its contact person and its "Videos"; the listing itself is
// the business of the id, its logo the business's LogoURL, its images SearchEndpoints' "businessImages"),
// "companyAttributes", "companyPlans", "menuCategories" and "menuImages"; additions go to "addedBusinesses" and
// "channelPartners".
package stubserver;

import static stubserver.Replies.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

public class BusinessEndpoints {

	private static final String IMAGES = "http://webservice.classifieds.example/images/";

	public static void register(final StubServer server) {
		final Store store = server.store;

		// add a business, short form (110) and agent form (179)
		server.on("mycomplistingsave.json", request -> {
			JsonObject body = request.json();
			JsonObject reply = new JsonObject();
			reply.addProperty("error_code", 1);
			String name = text(body, "companyName").trim();
			if (name.isEmpty()) {
				reply.addProperty("response_msg", "Please give the business name.");
			} else if (!validEmail(text(body, "email"))) {
				reply.addProperty("response_msg", "Please give a valid e-mail address.");
			} else if (findAdded(store, name, text(body, "city")) != null) {
				reply.addProperty("response_msg", name + " in " + text(body, "city") + " is already listed.");
			} else {
				String cid = maxId(store.nextId("addedBusinesses", "cid"), store.nextId("ownedCompanies", "Id"),
						store.nextId("businesses", "Id"));
				JsonObject record = body.deepCopy();
				record.addProperty("cid", cid);
				record.addProperty("uid", body.has("sellerId") ? text(body, "sellerId") : request.param("uid"));
				record.addProperty("status", "pending");
				store.add("addedBusinesses", record);
				reply.addProperty("error_code", 0);
				reply.addProperty("cid", cid);
				reply.addProperty("response_msg", "Thank you. " + name + " is sent for review.");
			}
			return reply;
		});

		// channel-partner enquiry (184)
		server.on("saveChannelPrtnerEnquiry.json", request -> {
			JsonObject body = request.json();
			String message;
			if (text(body, "name").trim().isEmpty() || !validEmail(text(body, "email"))
					|| !text(body, "phone").matches("60[1-9][0-9]{7,10}")) {
				message = "Please give your name, e-mail and phone number.";
			} else if (store.find("channelPartners", "email", text(body, "email")) != null) {
				message = "An enquiry from " + text(body, "email") + " is already in progress.";
			} else {
				store.add("channelPartners", body);
				return coded(0, "Thank you, " + text(body, "name") + ". Our partner team will call you.");
			}
			return coded(1, message);
		});

		// categories of a new business (173)
		server.on("getBusinessCategories.json", request -> {
			JsonObject results = new JsonObject();
			results.add("Category", store.list("businessCategories"));
			results.addProperty("Total_Records_Found", store.list("businessCategories").size());
			return Replies.ok(results);
		});

		// business levels (181), business types (182) and designations (typed text)
		server.on("getCompanyAssociatedData.json", request -> {
			String type = request.param("type");
			String typed = request.param("search_keys").toLowerCase();
			JsonArray found = new JsonArray();
			for (JsonObject data : store.findAll("associatedData", "type", type)) {
				if (data.get("value").getAsString().toLowerCase().contains(typed)) {
					JsonObject entry = new JsonObject();
					entry.add("id", data.get("id"));
					entry.add("value", data.get("value"));
					found.add(entry);
				}
			}
			JsonObject results = coded(found.size() == 0 ? 1 : 0, found.size() == 0 ? "No " + type + " found for " + typed : "");
			results.add("AssociatedData", found);
			results.addProperty("Total_Records_Found", found.size());
			results.addProperty("AssociatedDataType", type);
			return Replies.wrap(results);
		});

		// the owner's companies (cid "") or one of them (111, 187): the listing with the owner's data and images
		server.on("getLocalSearch.json", request -> {
			JsonArray companies = new JsonArray();
			for (JsonObject owned : store.findAll("ownedCompanies", "uid", request.param("uid"))) {
				if (request.param("cid").isEmpty() || request.param("cid").equals(text(owned, "Id"))) {
					JsonObject listing = store.find("businesses", "Id", text(owned, "Id"));
					JsonObject company = listing == null ? new JsonObject() : listing.deepCopy();
					for (Map.Entry<String, JsonElement> field : owned.entrySet()) {
						company.add(field.getKey(), field.getValue().deepCopy());
					}
					company.remove("uid");
					company.addProperty("Icon_Url", text(company, "LogoURL"));
					JsonArray images = new JsonArray();
					for (JsonObject stored : store.findAll("businessImages", "company_id", text(owned, "Id"))) {
						JsonObject image = new JsonObject();
						image.addProperty("id", text(stored, "id"));
						image.addProperty("name", text(stored, "Detail_Url"));
						image.addProperty("status", text(stored, "status"));
						image.addProperty("cid", text(stored, "company_id"));
						image.addProperty("type", "ctype");
						images.add(image);
					}
					company.add("Images", images);
					companies.add(company);
				}
			}
			if (companies.size() == 0) {
				return Replies.error("No business of yours found.");
			}
			JsonObject results = new JsonObject();
			results.add("Company", companies);
			return Replies.ok(results);
		});

		// company images (CImg), logo, video (153) and the contact, description and attributes (148)
		server.on("editCompanyDetail.json", request -> {
			JsonObject body = request.json();
			JsonObject company = body.has("Company") ? body.getAsJsonObject("Company") : new JsonObject();
			String uid = company.has("Uid") ? text(company, "Uid") : request.param("uid");
			JsonObject owned = owned(store, uid, text(company, "Cid"));
			if (owned == null) {
				return Replies.error("You can only change your own business.");
			}
			JsonObject listing = store.find("businesses", "Id", text(owned, "Id"));
			String message = "Your changes are saved.";
			if (body.has("CImg")) {
				for (JsonElement name : body.getAsJsonArray("CImg")) {
					JsonObject image = new JsonObject();
					image.addProperty("id", store.nextId("businessImages", "id"));
					image.addProperty("company_id", text(owned, "Id"));
					image.addProperty("type", "company");
					image.addProperty("uid", uid);
					image.addProperty("status", "UnApproved");
					image.addProperty("Icon_Url", IMAGES + name.getAsString());
					image.addProperty("Detail_Url", IMAGES + name.getAsString());
					store.add("businessImages", image);
				}
				message = body.getAsJsonArray("CImg").size() + " image(s) sent for approval.";
			}
			if (body.has("logo")) {
				if (!isImage(text(body.getAsJsonObject("logo"), "image"))) {
					return Replies.error("The logo is not an image.");
				}
				listing.addProperty("LogoURL", IMAGES + "logo_" + text(owned, "Id") + "_" + System.nanoTime() + ".jpg");
				message = "Logo updated.";
			}
			if (body.has("Video")) {
				for (JsonElement element : body.getAsJsonArray("Video")) {
					JsonObject sent = element.getAsJsonObject();
					if (!text(sent, "VideoUrl").contains("youtube.com/embed/")) {
						return Replies.error("Only YouTube embed links can be saved.");
					}
					JsonObject video = null;
					for (JsonElement old : owned.getAsJsonArray("Videos")) {
						if (text(old.getAsJsonObject(), "Id").equals(text(sent, "VideoId"))) {
							video = old.getAsJsonObject();
						}
					}
					if (video == null) {
						video = new JsonObject();
						video.addProperty("Id", nextId(owned.getAsJsonArray("Videos"), "Id"));
						video.addProperty("VideoCatId", "1");
						owned.getAsJsonArray("Videos").add(video);
					}
					video.addProperty("Url", text(sent, "VideoUrl"));
				}
				message = "Video link saved.";
			}
			if (body.has("ContactPerson")) {
				JsonObject person = body.getAsJsonObject("ContactPerson").getAsJsonObject(text(owned, "ContactId"));
				if (person == null) {
					return Replies.error("Unknown contact person.");
				}
				owned.add("DesignationId", person.get("Designation"));
				owned.add("Name", person.get("Person_Name"));
				owned.add("Phone", person.get("Contact_Number"));
				owned.add("Mobile", person.get("Telephone"));
				owned.add("Email", person.get("Mail_id"));
				owned.add("Fax", person.get("Fax"));
				listing.add("Description", company.get("Description"));
			}
			if (body.has("Category")) {
				String refused = saveAttributes(store, text(owned, "Id"), body.getAsJsonArray("Category"));
				if (refused != null) {
					return Replies.error(refused);
				}
			}
			return Replies.ok(new JsonObject(), message);
		});

		// the menu categories of a company (101): an array, or an error object
		server.on("getMenuCategory.json", request -> {
			if (owned(store, request.param("uid"), request.param("cid")) == null) {
				return coded(1, "You can only manage your own business.");
			}
			JsonArray categories = new JsonArray();
			for (JsonObject category : store.findAll("menuCategories", "cid", request.param("cid"))) {
				JsonObject entry = new JsonObject();
				entry.add("cat_id", category.get("cat_id"));
				entry.add("name", category.get("name"));
				JsonObject wrapped = new JsonObject();
				wrapped.add("MenuCategory", entry);
				categories.add(wrapped);
			}
			return categories;
		});

		// the menu images of a category (102), filtered by approval
		server.on("listMenuImage.json", request -> {
			JsonObject body = request.json();
			if (owned(store, text(body, "uid"), text(body, "cid")) == null) {
				return coded(1, "You can only manage your own business.");
			}
			JsonArray images = new JsonArray();
			for (JsonObject image : store.findAll("menuImages", "cid", text(body, "cid"))) {
				if (text(image, "cat_id").equals(text(body, "cat_id"))
						&& (text(body, "filter").isEmpty() || text(body, "filter").equals(text(image, "status")))) {
					images.add(image);
				}
			}
			JsonObject reply = coded(0, "");
			reply.add("Data", images);
			return reply;
		});

		// menu images uploaded for a category, kept for approval (154)
		server.on("saveMenuImage.json", request -> {
			JsonObject body = request.json();
			if (owned(store, text(body, "uid"), text(body, "cid")) == null) {
				return coded(1, "You can only manage your own business.");
			}
			for (JsonElement element : body.getAsJsonArray("Data")) {
				JsonObject sent = element.getAsJsonObject();
				JsonObject image = new JsonObject();
				image.addProperty("imageId", store.nextId("menuImages", "imageId"));
				image.add("image_name", sent.get("image_name"));
				image.add("order", sent.get("order"));
				image.add("cat_id", sent.get("catId"));
				image.addProperty("storagetype", "reg");
				image.addProperty("status", "undermoderation");
				image.addProperty("imageUrl", IMAGES + text(sent, "image_name"));
				image.addProperty("imageIconUrl", IMAGES + text(sent, "image_name"));
				image.add("cid", body.get("cid"));
				store.add("menuImages", image);
			}
			return coded(0, "Menu images sent for approval.");
		});

		// the attributes of a company's categories with their values (147)
		server.on("getCompanyAttributes.json", request -> {
			JsonObject attributes = store.find("companyAttributes", "cid", request.param("cid"));
			if (owned(store, request.param("uid"), request.param("cid")) == null || attributes == null) {
				return Replies.error("No attributes for this business.");
			}
			JsonObject results = new JsonObject();
			results.add("Category", attributes.get("Category"));
			return Replies.ok(results);
		});

		// the views and plans of a company's categories (59)
		server.on("getMyDashboard.json", request -> {
			JsonObject owned = owned(store, request.param("uid"), request.param("cid"));
			JsonObject reply = new JsonObject();
			if (owned == null) {
				reply.addProperty("error_code", "1");
				return reply;
			}
			JsonArray details = new JsonArray();
			for (JsonObject plan : store.findAll("companyPlans", "cid", request.param("cid"))) {
				JsonObject detail = new JsonObject();
				for (String key : new String[] { "catL3name", "catL3id", "subscription", "totalView", "maxisDidNumber" }) {
					detail.add(key, plan.get(key));
				}
				details.add(detail);
			}
			JsonObject company = new JsonObject();
			company.add("cname", store.find("businesses", "Id", text(owned, "Id")).get("Title"));
			company.add("cid", owned.get("Id"));
			company.add("catdetails", details);
			JsonArray data = new JsonArray();
			data.add(company);
			reply.addProperty("error_code", "0");
			reply.add("data", data);
			return reply;
		});

		// the number plan of one category of a company (60)
		server.on("getDidLifeCycle.json", request -> {
			JsonObject reply = new JsonObject();
			reply.addProperty("error_code", "1");
			if (owned(store, request.param("uid"), request.param("cid")) != null) {
				for (JsonObject plan : store.findAll("companyPlans", "cid", request.param("cid"))) {
					if (text(plan, "catL3id").equals(request.param("cat_id"))) {
						JsonObject data = new JsonObject();
						for (String key : new String[] { "maxisDidNumber", "subscription", "ccPaymentStatus", "ccDate",
								"companyExpiryDate" }) {
							data.add(key, plan.get(key));
						}
						reply.addProperty("error_code", "0");
						reply.add("data", data);
					}
				}
			}
			return reply;
		});

		// one company image (144) or menu image (143) uploaded, kept until saved
		server.on("uploadFile.json", request -> uploaded(store, request.json(), true));
		server.on("menuImageUpload.json", request -> uploaded(store, request.json(), false));

		// an uploaded image not saved after all (145 "tmp"; 151 is ClassifiedEndpoints' deleteTempImage.json) or a
		// saved menu image (145 "reg")
		server.on("deleteBusinessImage.json", request -> {
			JsonObject body = request.json();
			if ("tmp".equals(text(body, "storagetype"))) {
				return removed(store.remove("uploadedImages", store.find("uploadedImages", "ImageName", text(body, "image_name"))));
			}
			JsonObject image = store.find("menuImages", "imageId", text(body, "imageId"));
			boolean mine = image != null && owned(store, text(body, "uid"), text(image, "cid")) != null;
			return removed(mine && store.remove("menuImages", image));
		});

		// a company image deleted (146) or made active / inactive (156)
		server.on("deleteCompanyImage.json", request -> {
			JsonObject image = companyImage(store, request.json());
			return removed(image != null && store.remove("businessImages", image));
		});
		server.on("updateCompanyImageStatus.json", request -> {
			JsonObject image = companyImage(store, request.json());
			String status = text(request.json(), "status");
			if (image == null || !(status.equals("Active") || status.equals("Inactive")) || text(image, "status").equals("UnApproved")) {
				return Replies.error("This image's status can't be changed.");
			}
			image.addProperty("status", status);
			return Replies.ok(new JsonObject(), "Image is now " + status + ".");
		});
	}

	/** The attribute template of a business category (174, template "company"), asked through getTemplateAttributes.json. */
	static JsonObject companyTemplate(Store store, StubServer.Request request) {
		JsonObject template = store.find("businessTemplates", "category_id", request.param("category_id"));
		if (template == null) {
			return template(null, "No attributes for this category.");
		}
		JsonArray selectors = new JsonArray();
		for (JsonElement selector : template.getAsJsonArray("Selector")) {
			JsonObject copy = selector.getAsJsonObject().deepCopy();
			copy.remove("ValuesByParent");
			selectors.add(copy);
		}
		return template(selectors, "");
	}

	/** The values of a business attribute for its parent's value (121), asked through getChildAttributeValues.json. */
	static JsonObject companyChildValues(Store store, StubServer.Request request) {
		for (JsonObject template : store.objects("businessTemplates")) {
			JsonObject selector = childSelector(template, request.param("field_id"), request.param("parent_value"));
			if (selector != null) {
				JsonObject child = selector.deepCopy();
				child.remove("ValuesByParent");
				child.add("Values", values(selector.getAsJsonObject("ValuesByParent").getAsJsonArray(request.param("parent_value"))));
				JsonArray selectors = new JsonArray();
				selectors.add(child);
				return template(selectors, "");
			}
		}
		return template(null, "No values for " + request.param("parent_value"));
	}

	/** The template's child attribute of the parent field that has values for the parent's value, or null. */
	private static JsonObject childSelector(JsonObject template, String parentField, String parentValue) {
		for (JsonElement element : template.getAsJsonArray("Selector")) {
			JsonObject selector = element.getAsJsonObject();
			JsonObject byParent = selector.getAsJsonObject("ValuesByParent");
			if (parentField.equals(text(selector, "ParentId")) && byParent != null && byParent.has(parentValue)) {
				return selector;
			}
		}
		return null;
	}

	// ---- helpers ----

	private static boolean validEmail(String email) {
		return email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
	}

	private static boolean isImage(String base64) {
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(base64);
			return bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static String maxId(String... ids) {
		long max = 0;
		for (String id : ids) {
			max = Math.max(max, Long.parseLong(id));
		}
		return String.valueOf(max);
	}

	private static String nextId(JsonArray records, String field) {
		long max = 0;
		for (JsonElement record : records) {
			max = Math.max(max, Long.parseLong(text(record.getAsJsonObject(), field)));
		}
		return String.valueOf(max + 1);
	}

	/** The company with the id when the user owns it, else null. */
	private static JsonObject owned(Store store, String uid, String cid) {
		JsonObject company = store.find("ownedCompanies", "Id", cid);
		return company != null && !uid.isEmpty() && uid.equals(text(company, "uid")) ? company : null;
	}

	private static JsonObject findAdded(Store store, String name, String city) {
		for (JsonObject added : store.objects("addedBusinesses")) {
			if (text(added, "companyName").trim().equalsIgnoreCase(name) && text(added, "city").equalsIgnoreCase(city)) {
				return added;
			}
		}
		return null;
	}

	/** An image of the body's company (cid), when the body's user owns it. */
	private static JsonObject companyImage(Store store, JsonObject body) {
		if (owned(store, text(body, "uid"), text(body, "cid")) != null) {
			for (JsonObject image : store.findAll("businessImages", "company_id", text(body, "cid"))) {
				if (text(image, "id").equals(text(body, "imageId"))) {
					return image;
				}
			}
		}
		return null;
	}

	/** Sets the selected values of the attributes sent as "field<ColumnId>":"v1|v2"; the refusal, or null. */
	private static String saveAttributes(Store store, String cid, JsonArray sent) {
		JsonObject attributes = store.find("companyAttributes", "cid", cid);
		for (JsonElement element : sent) {
			JsonObject details = element.getAsJsonObject().getAsJsonObject("Category_Details");
			for (JsonElement category : attributes.getAsJsonArray("Category")) {
				if (!text(category.getAsJsonObject(), "CategoryId").equals(text(details, "cat_id"))) {
					continue;
				}
				for (JsonElement item : category.getAsJsonObject().getAsJsonArray("Selector")) {
					JsonObject selector = item.getAsJsonObject();
					String value = text(details.getAsJsonObject("field"), "field" + text(selector, "ColumnId"));
					if (value.isEmpty() && "1".equals(text(selector, "Required"))) {
						return text(selector, "DisplayName") + " is required.";
					}
					JsonArray selected = new JsonArray();
					for (String part : value.isEmpty() ? new String[0] : value.split("\\|")) {
						selected.add(part);
					}
					selector.add("SelectedValues", values(selected));
				}
				childMasterValues(store.find("businessTemplates", "category_id", text(details, "cat_id")),
						category.getAsJsonObject().getAsJsonArray("Selector"));
			}
		}
		return null;
	}

	/** Gives each child attribute (ParentId not 0) the values that 121 gives for its parent's selected value. */
	private static void childMasterValues(JsonObject template, JsonArray selectors) {
		for (JsonElement item : template == null ? new JsonArray() : selectors) {
			JsonObject child = item.getAsJsonObject();
			for (JsonElement parent : selectors) {
				JsonArray chosen = parent.getAsJsonObject().getAsJsonObject("SelectedValues").getAsJsonArray("Value");
				JsonObject field = chosen.size() == 0 || !text(parent.getAsJsonObject(), "FieldId").equals(text(child, "ParentId"))
						? null : childSelector(template, text(child, "ParentId"), chosen.get(0).getAsString());
				if (field != null) {
					child.add("MasterValues", values(field.getAsJsonObject("ValuesByParent").getAsJsonArray(chosen.get(0).getAsString()).deepCopy()));
				}
			}
		}
	}

	private static JsonObject uploaded(Store store, JsonObject body, boolean company) {
		JsonObject results = coded(1, "The file is not an image.");
		if (isImage(text(body, "image"))) {
			String name = (company ? "c" : "m") + text(body, "cid") + "_" + store.list("uploadedImages").size() + "_"
					+ System.nanoTime() + ".jpg";
			JsonObject temp = new JsonObject();
			temp.addProperty("ImageName", name);
			temp.addProperty("ImageUrl", IMAGES + name);
			temp.add("cid", body.get("cid"));
			store.add("uploadedImages", temp);
			results = coded(0, "");
			results.addProperty("ImageName", name);
			results.addProperty("ImageUrl", IMAGES + name);
		}
		return company ? Replies.wrap(results) : results;
	}

	private static JsonObject removed(boolean done) {
		return done ? Replies.ok(new JsonObject(), "Image deleted.") : Replies.error("No such image.");
	}

	/** {"Error_Code":code,"Error_Message":message}: a reply of its own or the body of "Results". */
	private static JsonObject coded(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("Error_Code", code);
		reply.addProperty("Error_Message", message);
		return reply;
	}

	private static JsonObject values(JsonArray list) {
		JsonObject values = new JsonObject();
		values.add("Value", list);
		return values;
	}

	private static JsonObject template(JsonArray selectors, String message) {
		JsonObject results = new JsonObject();
		results.addProperty("Error_Code", selectors == null ? "1" : "0");
		results.addProperty("Error_Message", message);
		results.addProperty("TemplateId", "company");
		results.addProperty("TemplateName", "Company");
		results.addProperty("TemplateDescription", "");
		results.add("Selector", selectors == null ? new JsonArray() : selectors);
		return Replies.wrap(results);
	}
}
