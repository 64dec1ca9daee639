package com.zalneno.smw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in (StubServer).
 * The start path: cities, server heads, blacklist, app version and its file, start-up ads, tab channels,
 * a device's tags, home services; and the images under /image/get/ (one plain placeholder each).
 */
class StartRoutes {

	static void register(final StubServer s) {
		s.route("/center_userservice/service/city/list", req -> s.array("cities"));
		s.route("/center_cspservice/service/httphead", req -> {
			JsonObject heads = s.find("httpHeads", "cityCode", req.param("cityCode"));
			return heads != null ? heads : s.array("httpHeads").get(0);
		});
		s.route("/center_userservice/service/blacklist", req -> {
			String device = req.required("deviceId");
			JsonObject answer = new JsonObject();
			answer.addProperty("deviceId", device);
			answer.addProperty("black", s.array("blacklist").contains(new com.google.gson.JsonPrimitive(device)));
			return answer;
		});
		// the latest version of the asking os; the client compares it with its own versionCode
		s.route("/file/version", req -> {
			JsonObject v = s.find("appVersions", "os", req.required("os"));
			if (v == null) {
				throw new StubServer.Fail("100002", "没有该系统的版本");
			}
			return v;
		});
		s.routePrefix("/file/", req -> {
			JsonObject v = s.find("appVersions", "fileName", req.path.substring("/file/".length()));
			return v == null ? new StubServer.Raw(404, "text/plain", new byte[0])
					: new StubServer.Raw(200, "application/vnd.android.package-archive",
							("apk " + v.get("versionName").getAsString()).getBytes(StandardCharsets.UTF_8));
		});
		s.route("/center_cspservice/service/ad/list", req -> {
			String city = req.required("cityId"), type = req.required("type");
			JsonArray ads = new JsonArray();
			for (JsonElement e : s.array("ads")) {
				JsonObject ad = e.getAsJsonObject();
				if (city.equals(ad.get("cityId").getAsString()) && type.equals(ad.get("type").getAsString())) {
					ads.add(ad);
				}
			}
			return ads;
		});
		s.route("/center_cspservice/service/channel/tab", req -> s.array("tabChannels"));
		s.route("/center_cspservice/service/tag/user", req -> {
			JsonObject device = s.find("userTags", "deviceId", req.required("deviceId"));
			return device == null ? new JsonArray() : device.get("tags");
		});
		// type "1": the home set, "2": all services that can be added; a ticket sent must be live
		s.route("/center_cspservice/service/service/home", req -> {
			if (!req.param("accessTicket").isEmpty()) {
				req.user();
			}
			String type = req.required("type");
			if (!type.equals("1") && !type.equals("2")) {
				throw new StubServer.Fail("100003", "类型错误");
			}
			JsonArray contents = new JsonArray();
			for (JsonElement e : s.array("homeServices")) {
				if (type.equals("2") || e.getAsJsonObject().get("home").getAsBoolean()) {
					contents.add(e);
				}
			}
			JsonObject group = new JsonObject();
			group.addProperty("contentName", type.equals("1") ? "我的服务" : "全部服务");
			group.add("contents", contents);
			JsonArray answer = new JsonArray();
			answer.add(group);
			return answer;
		});
		s.routePrefix("/image/get/", req -> new StubServer.Raw(200, "image/png", placeholder(req.path)));
	}

	/** A 96x96 PNG of one colour, the same for the same path. */
	static byte[] placeholder(String path) throws Exception {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < 96; y++) {
			for (int x = 0; x < 96; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
