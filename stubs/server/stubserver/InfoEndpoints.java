// Part of the server replacement (see StubServer): the endpoints of the info screens (web-view texts, the forms),
// push registration and push opens, deals by beacon serials, the beacon server (api.briletro.com and siblings) and
// the uninstall tracker's server (api.notifypassive.example).
package stubserver;

import static stubserver.Replies.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class InfoEndpoints {

	/** The beacon server's session key (AES-128), the same for every client; handed out by init. */
	static final byte[] BEACON_KEY = "stub-beacon-key!".getBytes(StandardCharsets.UTF_8);

	public static void register(final StubServer server) {
		final Store store = server.store;

		// the HTML text of a type (ABOUT_US, DEAL_TNC); unknown type: error without text (the app says no result)
		server.on("getWebViewData.json", request -> {
			JsonObject text = store.find("webTexts", "type", request.param("type"));
			if (text == null) {
				return Replies.error("");
			}
			JsonObject results = new JsonObject();
			results.addProperty("Text_Data", text.get("html").getAsString());
			return Replies.ok(results);
		});

		// contact us, help, feedback (and the owners' need-assistance form): kept as messages
		server.on("helpUs.json", request -> {
			JsonObject body = request.json();
			String problem = missing(body, "email", "subject", "message", "type");
			if (problem == null && body.has("name") && text(body, "name").isEmpty()) {
				problem = "name";
			}
			if (problem != null) {
				return Replies.error("Please give your " + problem + ".");
			}
			String id = keep(store, "messages", body);
			return Replies.ok(new JsonObject(), "Thank you. Your " + text(body, "type").replace('_', ' ')
					+ " message (no. " + id + ") has reached us; we will answer at " + text(body, "email") + ".");
		});

		// a message to the advertiser of a listing
		server.on("contactSeller.json", request -> {
			JsonObject body = request.json();
			String problem = missing(body, "message", "email", "type", "advrtId");
			if (problem != null) {
				return Replies.error("Please give your " + problem + ".");
			}
			String id = keep(store, "messages", body);
			return Replies.ok(new JsonObject(), "Your message (no. " + id + ") was sent to the advertiser.");
		});

		// interest in a domain: one request per e-mail
		server.on("domainRegister.json", request -> {
			JsonObject body = request.json();
			String problem = missing(body, "name", "email");
			if (problem != null) {
				return Replies.error("Please give your " + problem + ".");
			}
			if (store.find("domainRequests", "email", text(body, "email")) != null) {
				return Replies.error("A domain request for " + text(body, "email") + " is already with us.");
			}
			String id = keep(store, "domainRequests", body);
			return Replies.ok(new JsonObject(), "Domain request no. " + id + " saved for " + text(body, "name") + ".");
		});

		// push registration (the sign-up of the same name is on webservice.directory.example)
		server.on("webservice.example/register.json", request -> registerPush(store, request));

		// a push notification the user opened
		server.on("pushNotificationLog.xml", request -> {
			JsonObject open = new JsonObject();
			open.addProperty("notificationId", request.param("notificationId"));
			open.addProperty("deviceToken", request.param("deviceToken"));
			open.addProperty("androidId", request.param("androidId"));
			store.add("pushOpens", open);
			return "<Results><Error_Code>0</Error_Code></Results>";
		});

		// the deals of the beacons the user is near
		server.on("getDealsByBeaconIds.json", request -> {
			JsonArray records = new JsonArray();
			Set<String> businesses = new LinkedHashSet<String>();
			for (JsonElement serial : request.json().getAsJsonArray("beacons")) {
				JsonObject beacon = store.find("beacons", "serial", serial.getAsString());
				if (beacon == null) {
					continue;
				}
				for (JsonElement deal : beacon.getAsJsonArray("deals")) {
					JsonObject record = new JsonObject();
					record.addProperty("Id", deal.getAsString());
					record.addProperty("Beacon_Id", serial.getAsString());
					record.addProperty("Business", text(beacon, "business"));
					record.add("Imgs", new JsonArray());
					records.add(record);
					businesses.add(text(beacon, "business"));
				}
			}
			if (records.size() == 0) {
				return Replies.error("No deals near these beacons.");
			}
			JsonObject results = new JsonObject();
			results.addProperty("title", records.size() == 1 ? "A deal near you" : records.size() + " deals near you");
			results.addProperty("description", "At " + String.join(", ", businesses));
			results.addProperty("img_url", "");
			results.add("Record", records);
			return Replies.ok(results);
		});

		// the beacon server: body r=<JSON, or Base64 of IV + AES cipher text once the client has the key>
		server.on("init", request -> beaconReply(request, body -> {
			JsonObject reply = new JsonObject();
			reply.addProperty("key", Base64.getEncoder().encodeToString(BEACON_KEY));
			Set<String> uuids = new LinkedHashSet<String>();
			for (JsonObject beacon : store.objects("beacons")) {
				uuids.add(text(beacon, "uuid"));
			}
			JsonArray list = new JsonArray();
			uuids.forEach(list::add);
			reply.add("uuids", list);
			return reply;
		}, store));
		server.on("enter", request -> beaconReply(request, body -> {
			for (JsonObject beacon : store.objects("beacons")) {
				if (text(beacon, "uuid").equalsIgnoreCase(text(body, "uuid")) && text(beacon, "major").equals(text(body, "major"))
						&& text(beacon, "minor").equals(text(body, "minor"))) {
					JsonObject visit = new JsonObject();
					visit.addProperty("serial", text(beacon, "serial"));
					visit.addProperty("token", text(body, "token"));
					store.add("beaconVisits", visit);
					JsonObject reply = new JsonObject();
					reply.addProperty("serial", text(beacon, "serial"));
					return reply;
				}
			}
			return beaconError(9, "The beacon is not subscribed");
		}, store));
		server.on("exit", request -> beaconReply(request, body -> {
			JsonObject visit = null;
			for (JsonObject v : store.findAll("beaconVisits", "serial", text(body, "serial"))) {
				if (text(v, "token").equals(text(body, "token")) && !v.has("duration")) {
					visit = v;
				}
			}
			if (visit == null) {
				return beaconError(11, "Not in proximity of the beacon");
			}
			visit.addProperty("duration", body.get("duration").getAsLong());
			JsonObject reply = new JsonObject();
			// engagement value: whole seconds in reach
			reply.addProperty("value", body.get("duration").getAsLong() / 1000);
			return reply;
		}, store));

		// the uninstall tracker: one user per app and device, made by whichever call comes first
		server.on("register", request -> {
			JsonObject user = trackerUpdate(store, request.json(), "package");
			if (user == null) {
				return tracker(1);
			}
			if (!user.has("user_id")) {
				user.addProperty("user_id", store.nextId("trackerUsers", "user_id"));
			}
			JsonObject reply = tracker(0);
			reply.addProperty("user_id", text(user, "user_id"));
			return reply;
		});
		server.on("gcm", request -> tracker(trackerUpdate(store, request.json(), "gcm_token") == null ? 1 : 0));
		server.on("advertising_id", request -> tracker(trackerUpdate(store, request.json(), "advertising_id") == null ? 1 : 0));
		server.on("location", request -> tracker(trackerUpdate(store, request.json(), "latitude") == null ? 1 : 0));
		server.on("event", request -> {
			JsonObject body = request.json();
			if (text(body, "package").isEmpty() || text(body, "event").isEmpty()) {
				return tracker(1);
			}
			store.add("trackerEvents", body);
			return tracker(0);
		});
	}

	/** Push registration: the device's registration id, kept per device (androidId). */
	static Object registerPush(Store store, StubServer.Request request) {
		JsonObject body = request.json();
		JsonObject reply = new JsonObject();
		if (text(body, "deviceToken").isEmpty() || request.param("androidId").isEmpty()) {
			reply.addProperty("Error_Code", "1");
			reply.addProperty("Error_Message", "No device or registration id.");
			return reply;
		}
		JsonObject device = store.find("pushDevices", "androidId", request.param("androidId"));
		if (device == null) {
			device = new JsonObject();
			device.addProperty("androidId", request.param("androidId"));
			store.add("pushDevices", device);
		}
		device.addProperty("deviceToken", text(body, "deviceToken"));
		device.addProperty("apiVersion", text(body, "apiVersion"));
		reply.addProperty("Error_Code", "0");
		return reply;
	}

	/** The first of the keys whose value is empty, or null. */
	private static String missing(JsonObject body, String... keys) {
		for (String key : keys) {
			if (text(body, key).trim().isEmpty() || "email".equals(key) && !text(body, key).contains("@")) {
				return key;
			}
		}
		return null;
	}

	/** Adds a copy of the body with a new id; returns the id. */
	private static String keep(Store store, String collection, JsonObject body) {
		JsonObject record = body.deepCopy();
		String id = store.nextId(collection, "id");
		record.addProperty("id", id);
		store.add(collection, record);
		return id;
	}

	private interface BeaconCall {
		JsonObject answer(JsonObject body);
	}

	/** Reads the beacon request (plain or encrypted), checks the app's token and answers the same way. */
	private static String beaconReply(StubServer.Request request, BeaconCall call, Store store) throws Exception {
		String text = request.body.startsWith("r=") ? URLDecoder.decode(request.body.substring(2), StandardCharsets.UTF_8) : "";
		boolean encrypted = !text.startsWith("{");
		JsonObject reply;
		JsonObject body = null;
		try {
			body = JsonParser.parseString(encrypted ? crypt(Cipher.DECRYPT_MODE, text) : text).getAsJsonObject();
		} catch (Exception e) {
			// neither JSON nor sealed with the key
		}
		JsonObject app = body == null ? null : store.find("beaconApps", "token", text(body, "token"));
		if (body == null) {
			reply = beaconError(7, "Unreadable request");
		} else if (app == null || !text(app, "package").equals(text(body, "package"))) {
			reply = beaconError(7, "Unknown app");
		} else {
			reply = call.answer(body);
			if (!reply.has("code")) {
				reply.addProperty("code", 0);
				reply.addProperty("message", "OK");
			}
		}
		return encrypted && body != null ? crypt(Cipher.ENCRYPT_MODE, reply.toString()) : reply.toString();
	}

	private static JsonObject beaconError(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("message", message);
		return reply;
	}

	/** AES/CBC/PKCS5Padding with BEACON_KEY; the text is Base64 of a 16-byte IV and the cipher text. */
	private static String crypt(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec key = new SecretKeySpec(BEACON_KEY, "AES");
		if (mode == Cipher.DECRYPT_MODE) {
			byte[] in = Base64.getMimeDecoder().decode(text.trim());
			cipher.init(mode, key, new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		}
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		cipher.init(mode, key, new IvParameterSpec(iv));
		byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[16 + sealed.length];
		System.arraycopy(iv, 0, out, 0, 16);
		System.arraycopy(sealed, 0, out, 16, sealed.length);
		return Base64.getEncoder().encodeToString(out);
	}

	private static JsonObject tracker(int code) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		return reply;
	}

	/**
	 * Stores the call's fields on the tracker's user of the app and device (made when new); null when the app or the
	 * field named is missing.
	 */
	private static JsonObject trackerUpdate(Store store, JsonObject body, String needed) {
		if (text(body, "package").isEmpty() || text(body, needed).isEmpty()) {
			return null;
		}
		JsonObject user = null;
		for (JsonObject u : store.findAll("trackerUsers", "device_id", text(body, "device_id"))) {
			if (text(u, "package").equals(text(body, "package"))) {
				user = u;
			}
		}
		if (user == null) {
			user = new JsonObject();
			store.add("trackerUsers", user);
		}
		for (String key : body.keySet()) {
			if (!"user_id".equals(key)) {
				user.add(key, body.get(key));
			}
		}
		return user;
	}
}
