package com.zalneno.smw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the backend stand-in: voice search (services found by the spoken text, in VoiceSearchActivity's
 * ServiceInfo form) and the signed-in user's collection, points and own questions that it opens.
 */
class VoiceRoutes {

	static void register(final StubServer s) {
		// services whose name the spoken text contains, or whose name or description contains the text;
		// the app's own screens ("voiceServices", pseudo-urls such as http://shoucang.con) first
		s.route("/center_informationbusiness-service/voice/search", req -> {
			String text = req.param("text").trim();
			JsonArray found = new JsonArray();
			for (JsonElement e : s.array("voiceServices")) {
				if (matches(text, UserRoutes.str(e.getAsJsonObject(), "serviceName"), UserRoutes.str(e.getAsJsonObject(), "subtitle"))) {
					found.add(e);
				}
			}
			for (JsonElement e : s.array("services")) {
				JsonObject c = e.getAsJsonObject();
				if (matches(text, UserRoutes.str(c, "contentName"), UserRoutes.str(c, "contentDesc"))) {
					JsonObject info = new JsonObject();
					info.addProperty("serviceId", UserRoutes.str(c, "contentId"));
					info.addProperty("serviceName", UserRoutes.str(c, "contentName"));
					info.addProperty("serviceImage", UserRoutes.str(c, "contentImage"));
					info.addProperty("serviceUrl", UserRoutes.str(c, "contentUrl"));
					info.addProperty("accessAuthority", UserRoutes.str(c, "accessAuthority"));
					info.addProperty("subtitle", UserRoutes.str(c, "contentDesc"));
					info.addProperty("imageUrl", UserRoutes.str(c, "contentImage"));
					found.add(info);
				}
			}
			return found;
		});
		s.route("/leimingtech-front/m/authc/buyer/favoriteGoods", req -> perUser(s, "favoriteGoods", req.user(), new JsonArray()));
		s.route("/center_points-service/point/info", req -> {
			JsonObject none = new JsonObject();
			none.addProperty("total", 0);
			none.add("records", new JsonArray());
			return perUser(s, "userPoints", req.user(), none);
		});
		// the user's own questions, newest first
		s.route(ServiceRoutes.CSP + "question/mine", req -> {
			List<JsonObject> mine = s.all("questions", "user_id", UserRoutes.str(req.user(), "userid"));
			mine.sort(StubServer.newestFirst("create_time"));
			JsonArray answer = new JsonArray();
			mine.forEach(answer::add);
			return answer;
		});
	}

	private static boolean matches(String text, String name, String desc) {
		return !text.isEmpty() && !name.isEmpty() && (text.contains(name) || name.contains(text) || desc.contains(text));
	}

	private static JsonElement perUser(StubServer s, String key, JsonObject user, JsonElement none) {
		JsonObject all = s.data.getAsJsonObject(key);
		String uid = UserRoutes.str(user, "userid");
		return all != null && all.has(uid) ? all.get(uid) : none;
	}
}
