// Part of the server replacement (see StubServer): the endpoints of the account screens. Users are kept in
// "users" ({"uid","email","password","name","mobile","title","designation","address","cityId","cityName",
// "localityId","localityName","otp", and for a popup on the home screen "popupAvailable": 1 and "popupLink"}),
// the social ids of a user in "socialIds" ({"uid","provider","provider_uid"}), password-reset tokens in
// "resetTokens" ({"token","uid"}) and the last one-time code sent to a mobile number in "mobileCodes"
// ({"mobile","code"}).
package stubserver;

import static stubserver.Replies.text;
import static stubserver.SearchEndpoints.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

public class AccountEndpoints {

	private static final String[] PROFILE = { "title", "name", "email", "mobile", "designation", "address",
			"cityId", "cityName", "localityId", "localityName" };
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(final StubServer server) {
		final Store store = server.store;

		server.on("login.json", request -> {
			JsonObject body = request.json();
			JsonObject user = userByEmail(store, text(body, "email"));
			if (user == null || !text(user, "password").equals(text(body, "password"))) {
				return Replies.error("Invalid e-mail or password.");
			}
			return Replies.ok(profile(user));
		});

		server.on("getUserDetail.json", request -> {
			JsonObject user = store.find("users", "uid", request.param("uid"));
			if (user == null && !request.param("mobile").isEmpty()) {
				user = store.find("users", "mobile", request.param("mobile"));
			}
			return user == null ? Replies.error("No such user.") : Replies.ok(profile(user));
		});

		server.on("register.json", request -> {
			JsonObject body = request.json();
			String email = text(body, "email").trim();
			if (email.isEmpty() || text(body, "name").trim().isEmpty() || text(body, "password").isEmpty()) {
				return refusedSignUp("Please fill in your name, e-mail and password.");
			}
			if (userByEmail(store, email) != null) {
				return refusedSignUp("This e-mail is already registered.");
			}
			JsonObject user = addUser(store, store.nextId("users", "uid"), email, text(body, "password"));
			user.addProperty("name", text(body, "name").trim());
			user.addProperty("mobile", text(body, "mobile"));
			JsonObject results = new JsonObject();
			results.addProperty("newUser", 1);
			results.addProperty("userId", text(user, "uid"));
			results.addProperty("popupAvailable", number(text(user, "popupAvailable"), 0));
			results.addProperty("popupLink", text(user, "popupLink"));
			return Replies.ok(results);
		});

		// A social sign-in makes the sign-in service's user known here (uid = its UID).
		server.on("notifyLogin.json", request -> {
			String uid = request.param("uid");
			if ("social".equals(request.param("loginType")) && !uid.isEmpty() && store.find("users", "uid", uid) == null) {
				addUser(store, uid, request.param("email"), "");
				addSocialId(store, uid, request.param("provider"), request.param("provider_uid"));
			}
			JsonObject data = new JsonObject();
			data.addProperty("sessionToken", "st-" + UUID.randomUUID());
			data.addProperty("sessionSecret", "ss-" + UUID.randomUUID());
			JsonObject results = new JsonObject();
			results.add("data", data);
			return Replies.wrap(results);
		});

		server.on("forgotPassword.json", request -> {
			JsonObject user = request.param("mobile").isEmpty() ? null : store.find("users", "mobile", request.param("mobile"));
			if (user == null) {
				return Replies.error("No account has this mobile number.");
			}
			JsonObject token = new JsonObject();
			token.addProperty("token", "rt-" + UUID.randomUUID());
			token.addProperty("uid", text(user, "uid"));
			store.add("resetTokens", token);
			JsonObject results = new JsonObject();
			results.addProperty("token", text(token, "token"));
			return Replies.ok(results);
		});

		server.on("resetPassword.json", request -> {
			JsonObject body = request.json();
			String token = text(body, "token");
			JsonObject issued = token.isEmpty() ? null : store.find("resetTokens", "token", token);
			JsonObject user = issued == null ? null : store.find("users", "uid", text(issued, "uid"));
			if (user == null) {
				return Replies.error("This password reset link is invalid or has been used.");
			}
			if (text(body, "password").isEmpty()) {
				return Replies.error("Please enter a new password.");
			}
			user.addProperty("password", text(body, "password"));
			store.remove("resetTokens", issued);
			return Replies.ok(new JsonObject(), "Your password has been reset.");
		});

		server.on("editProfile.json", request -> {
			JsonObject body = request.json();
			JsonObject user = store.find("users", "uid", text(body, "uid"));
			if (user == null) {
				return Replies.error("No such user.");
			}
			String email = text(body, "email").trim();
			JsonObject owner = email.isEmpty() ? null : userByEmail(store, email);
			if (owner != null && owner != user) {
				return Replies.error("This e-mail is already registered.");
			}
			boolean changePassword = body.has("changePassword") && body.get("changePassword").getAsBoolean();
			if (changePassword) {
				if (!text(user, "password").equals(text(body, "currentPass"))) {
					return Replies.error("Your current password is wrong.");
				}
				if (text(body, "newPass").isEmpty()) {
					return Replies.error("Please enter a new password.");
				}
				user.addProperty("password", text(body, "newPass"));
			}
			user.addProperty("title", text(body, "title"));
			user.addProperty("name", text(body, "userName").trim());
			if (!email.isEmpty()) {
				user.addProperty("email", email);
			}
			user.addProperty("mobile", text(body, "mobile"));
			user.addProperty("designation", text(body, "desg"));
			user.addProperty("address", text(body, "address"));
			String cityId = text(body, "cityId");
			boolean noCity = cityId.isEmpty() || cityId.equals("-1");
			user.addProperty("cityId", noCity ? "" : cityId);
			user.addProperty("cityName", noCity ? "" : text(body, "city"));
			String localityId = text(body, "localityId");
			boolean noLocality = noCity || localityId.isEmpty() || localityId.equals("0") || localityId.equals("-1");
			user.addProperty("localityId", noLocality ? "" : localityId);
			user.addProperty("localityName", noLocality ? "" : text(body, "locality"));
			return Replies.ok(new JsonObject());
		});

		server.on("addSocialUid.json", request -> {
			String uid = request.param("uid");
			if (uid.isEmpty()) {
				return Replies.error("No such user.");
			}
			JsonElement pairs = request.json().get("provider_data");
			if (pairs != null && pairs.isJsonArray()) {
				for (JsonElement pair : pairs.getAsJsonArray()) {
					JsonObject identity = pair.getAsJsonObject();
					addSocialId(store, uid, text(identity, "provider"), text(identity, "provider_uid"));
				}
			}
			return Replies.ok(new JsonObject());
		});

		server.on("removeSocialUid.json", request -> {
			JsonObject body = request.json();
			for (JsonObject pair : store.findAll("socialIds", "uid", request.param("uid"))) {
				if (text(pair, "provider").equals(text(body, "provider"))
						&& text(pair, "provider_uid").equals(text(body, "provider_uid"))) {
					store.remove("socialIds", pair);
				}
			}
			return Replies.ok(new JsonObject());
		});

		server.on("sendMobileCode.json", request -> {
			String mobile = text(request.json(), "mobile");
			if (!mobile.matches("601\\d{7,10}")) {
				return Replies.error("Please enter a valid mobile number.");
			}
			JsonObject sent = store.find("mobileCodes", "mobile", mobile);
			if (sent == null) {
				sent = new JsonObject();
				sent.addProperty("mobile", mobile);
				store.add("mobileCodes", sent);
			}
			sent.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
			return Replies.ok(new JsonObject());
		});

		server.on("verifyMobileCode.json", request -> {
			JsonObject body = request.json();
			JsonObject sent = store.find("mobileCodes", "mobile", text(body, "mobile"));
			if (sent == null || !text(sent, "code").equals(text(body, "code"))) {
				return Replies.error("The verification code is wrong.");
			}
			store.remove("mobileCodes", sent);
			return Replies.ok(new JsonObject());
		});
	}

	private static JsonObject refusedSignUp(String message) {
		JsonObject refused = Replies.error(message);
		refused.getAsJsonObject("Results").addProperty("newUser", 0);
		return refused;
	}

	/** A new user with an empty profile but for the e-mail. */
	private static JsonObject addUser(Store store, String uid, String email, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("uid", uid);
		for (String field : PROFILE) {
			user.addProperty(field, "");
		}
		user.addProperty("email", email);
		user.addProperty("password", password);
		user.addProperty("otp", 0);
		store.add("users", user);
		return user;
	}

	private static JsonObject userByEmail(Store store, String email) {
		for (JsonObject user : store.objects("users")) {
			if (!email.isEmpty() && text(user, "email").equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	private static void addSocialId(Store store, String uid, String provider, String providerUid) {
		for (JsonObject pair : store.findAll("socialIds", "uid", uid)) {
			if (text(pair, "provider").equals(provider)) {
				store.remove("socialIds", pair);
			}
		}
		JsonObject pair = new JsonObject();
		pair.addProperty("uid", uid);
		pair.addProperty("provider", provider);
		pair.addProperty("provider_uid", providerUid);
		store.add("socialIds", pair);
	}

	/** The user as the login and user-detail replies give it. */
	private static JsonObject profile(JsonObject user) {
		JsonObject results = new JsonObject();
		results.addProperty("userId", text(user, "uid"));
		for (String field : PROFILE) {
			results.addProperty(field, text(user, field));
		}
		results.addProperty("seller", user.has("seller") ? user.get("seller").getAsInt() : 0);
		results.addProperty("otp", user.has("otp") ? user.get("otp").getAsInt() : 0);
		results.addProperty("popupAvailable", number(text(user, "popupAvailable"), 0));
		results.addProperty("popupLink", text(user, "popupLink"));
		return results;
	}

}
