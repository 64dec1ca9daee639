/*
 * Registers the account routes on the given server. SMS codes live in the "smsCodes" object keyed
 * by phone, one pending code per phone. captcha must run before register (code type "1") or
 * resetPassword (another type, "2" for reset), and checkCode uses a code up when it succeeds.
 * Users are found by mobilenum and then by login. fastLogin writes card sessions to "hceSessions"
 * as session id to userid, and getProcess reads them.
 */
package com.zalneno.smw.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Part of the backend stand-in (StubServer).
 * Account routes of the login screens: SMS codes per phone (written to the log), registration, password
 * reset, nickname, device upload, WeChat/Weibo/QQ sign-in of bound accounts and the card module's session.
 */
class LoginRoutes {
	/**
	 * Five minutes in milliseconds, 300000.
	 */
	static final long CODE_LIFE = 5 * 60 * 1000;
	/**
	 * Shared by SMS codes and card session ids.
	 */
	private static final SecureRandom random = new SecureRandom();

	static void register(final StubServer s) {
		s.route("/sso/service/captcha", req -> {
			String phone = phone(req.required("phone")), type = req.required("type");
			// Type "1" is registration and needs a phone with no account; every other type needs
			// an existing account.
			boolean known = user(s, phone) != null;
			if ("1".equals(type) && known) {
				throw new StubServer.Fail("200002", "该手机号已注册");
			}
			if (!"1".equals(type) && !known) {
				throw new StubServer.Fail("200003", "该手机号未注册");
			}
			// nextInt gives 0 to 999999 and %06d pads it to six digits, so 4217 becomes "004217".
			String code = String.format("%06d", random.nextInt(1000000));
			JsonObject sms = new JsonObject();
			sms.addProperty("code", code);
			sms.addProperty("type", type);
			sms.addProperty("expiresAt", s.now() + CODE_LIFE);
			// add replaces any earlier entry for the phone, so only the newest code is accepted.
			s.object("smsCodes").add(phone, sms);
			s.log("SMS to " + phone + ": 验证码 " + code);
			return null;
		});
		s.route("/sso/service/register", req -> {
			String phone = phone(req.required("phone")), password = req.required("password");
			checkCode(s, phone, "1", req.required("captcha"), "200004");
			if (user(s, phone) != null) {
				throw new StubServer.Fail("200002", "该手机号已注册");
			}
			JsonObject u = new JsonObject();
			// 2xxxx: the seed's records belong to users 1000x (its questions to 10002-10004 as well)
			u.addProperty("userid", String.valueOf(20000 + s.array("users").size()));
			// The phone is stored under all three keys, so user() finds it by mobilenum or by
			// login.
			for (String f : new String[] { "login", "username", "mobilenum" }) {
				u.addProperty(f, phone);
			}
			// Lower-cased before it is stored, as resetPassword also does.
			u.addProperty("password", password.toLowerCase());
			u.addProperty("nickname", "");
			// New accounts start at "01"; the real-name route raises the level to "0201".
			u.addProperty("level", "01");
			s.array("users").add(u);
			return null;
		});
		s.route("/sso/service/resetPassword", req -> {
			String phone = phone(req.required("phone")), password = req.required("password");
			checkCode(s, phone, "2", req.required("captcha"), "200004");
			JsonObject u = user(s, phone);
			if (u == null) {
				throw new StubServer.Fail("200003", "该手机号未注册");
			}
			u.addProperty("password", password.toLowerCase());
			return null;
		});
		s.route("/center_userservice/service/user/nickname", req -> {
			req.user().addProperty("nickname", req.required("nickname"));
			return null;
		});
		s.route("/center_userservice/service/user/device", req -> {
			// The user is looked up by the userId parameter, not by the signed-in ticket.
			JsonObject u = s.userById(req.required("userId"));
			if (u == null) {
				throw new StubServer.Fail("200003", "用户不存在");
			}
			JsonObject device = new JsonObject();
			for (String f : new String[] { "deviceId", "type", "mac", "sdkVersion" }) {
				device.addProperty(f, req.param(f));
			}
			// Replaces any device stored earlier.
			u.add("device", device);
			return null;
		});
		s.route("/sso/service/weixinLogin", req -> {
			JsonObject u = s.find("users", "weixinOpenid", req.required("openid"));
			// An unbound openid answers the string "null" rather than a Fail, unlike thirdLogin.
			return u == null ? "null" : s.newTicket(u.get("userid").getAsString());
		});
		s.route("/sso/service/thirdLogin", req -> {
			// The field name is built from type, so type 2 looks up the field "third2".
			JsonObject u = s.find("users", "third" + req.required("type"), req.required("token"));
			if (u == null) {
				throw new StubServer.Fail("200005", "第三方账号未绑定");
			}
			return s.newTicket(u.get("userid").getAsString());
		});
		s.route("/dcpay/hce/fastLogin", req -> {
			JsonObject u = user(s, req.required("loginName"));
			if (u == null) {
				throw new StubServer.Fail("200003", "用户不存在");
			}
			// Long.toHexString drops leading zeros, so the id has at most 16 hex digits.
			String session = Long.toHexString(random.nextLong());
			s.object("hceSessions").addProperty(session, u.get("userid").getAsString());
			JsonObject body = new JsonObject();
			body.addProperty("data", session);
			body.addProperty("userData", "USN" + u.get("userid").getAsString());
			return body;
		});
		s.route("/dcpay/hce/getProcess", req -> {
			JsonElement userid = s.object("hceSessions").get(req.required("sessionId"));
			if (userid == null) {
				throw new StubServer.Fail("200006", "卡会话无效");
			}
			JsonObject body = new JsonObject();
			// Derived from the session's userid, so userid 10001 gives "310010001".
			body.addProperty("cardFaceNo", "3100" + userid.getAsString());
			return body;
		});
	}

	private static String phone(String phone) {
		// Exactly eleven digits, the first being 1; a ten-digit number or one with a +86 prefix
		// fails with 200001.
		if (!phone.matches("1\\d{10}")) {
			throw new StubServer.Fail("200001", "手机号格式不正确");
		}
		return phone;
	}

	private static JsonObject user(StubServer s, String phone) {
		JsonObject u = s.find("users", "mobilenum", phone);
		return u != null ? u : s.find("users", "login", phone);
	}

	/** The SMS code sent to the phone for this purpose (type); it holds for CODE_LIFE and once. Else a Fail(failCode). */
	static void checkCode(StubServer s, String phone, String type, String code, String failCode) {
		// Gson gives null when the phone has no pending code, and the first test below catches
		// that.
		JsonObject sms = s.object("smsCodes").getAsJsonObject(phone);
		// A correct code still fails if it was requested for a different type.
		if (sms == null || !sms.get("code").getAsString().equals(code) || !type.equals(sms.get("type").getAsString())
				|| sms.get("expiresAt").getAsLong() < s.now()) {
			throw new StubServer.Fail(failCode, "验证码错误或已过期");
		}
		// The code is removed only after a successful check, so a wrong guess leaves it pending
		// until it expires.
		s.object("smsCodes").remove(phone);
	}
}
