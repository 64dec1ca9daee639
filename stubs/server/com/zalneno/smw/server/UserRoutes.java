/*
 * Signs a user in by mobile number, login or user name with a case-insensitive password, renews a
 * live ticket by replacing it, and returns the user without the password.
 */
package com.zalneno.smw.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in (StubServer).
 * Sign-in with SHA1 passwords, access tickets with expiry and their renewal, the signed-in user's detail.
 */
class UserRoutes {
	static final String LOGIN_FAILED = "100002";

	static void register(final StubServer s) {
		s.route("/sso/service/login", req -> {
			String name = req.param("user"), password = req.param("password");
			for (JsonElement e : s.array("users")) {
				JsonObject u = e.getAsJsonObject();
				boolean named = name.equals(str(u, "mobilenum")) || name.equals(str(u, "login")) || name.equals(str(u, "username"));
				if (named && !password.isEmpty() && password.equalsIgnoreCase(str(u, "password"))) {
					return s.newTicket(str(u, "userid"));
				}
			}
			throw new StubServer.Fail(LOGIN_FAILED, "手机号或密码不正确");
		});
		s.route("/sso/service/refreshTicket", req -> {
			String ticket = req.param("accessTicket");
			JsonObject user = s.userOfTicket(ticket);
			s.dropTicket(ticket);
			return s.newTicket(str(user, "userid"));
		});
		s.route("/center_userservice/service/user/detail", req -> {
			JsonObject user = req.user().deepCopy();
			user.remove("password");
			return user;
		});
	}

	static String str(JsonObject o, String field) {
		return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}
}
