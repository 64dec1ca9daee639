package com.zalneno.smw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.zalneno.smw.server.StubServer.num;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in (StubServer).
 * The services page layout (groups with their styles, each user's own services first), the question
 * threads with paging, the news list, service search by text, the service catalogue, keeping a user's
 * own services, and the real-name check.
 */
class ServiceRoutes {
	static final String CSP = "/center_cspservice/service/";

	static void register(final StubServer s) {
		// the groups of the layout; a group's "serviceIds" become its contents, "my_service" holds the user's own
		s.route(CSP + "service/group", req -> {
			JsonArray groups = new JsonArray();
			for (JsonElement e : s.array("serviceLayout")) {
				JsonObject group = e.getAsJsonObject().deepCopy();
				if ("my_service".equals(UserRoutes.str(group, "contentId"))) {
					group.add("contents", services(s, selfServices(s, req.param("accessTicket"))));
				} else if (group.has("serviceIds")) {
					group.add("contents", services(s, group.remove("serviceIds").getAsJsonArray()));
				}
				groups.add(group);
			}
			return groups;
		});
		// threads pinned first, then newest first; pageNo counts from 1
		s.route(CSP + "question/list", req -> {
			List<JsonObject> threads = new ArrayList<JsonObject>();
			for (JsonElement e : s.array("questions")) {
				if (req.param("eventType").isEmpty() || req.param("eventType").equals(UserRoutes.str(e.getAsJsonObject(), "event_type"))) {
					threads.add(e.getAsJsonObject());
				}
			}
			threads.sort((a, b) -> a.get("is_top").getAsInt() != b.get("is_top").getAsInt()
					? b.get("is_top").getAsInt() - a.get("is_top").getAsInt()
					: UserRoutes.str(b, "create_time").compareTo(UserRoutes.str(a, "create_time")));
			int size = Math.max(1, num(req.param("pageSize"), 10));
			JsonObject page = new JsonObject();
			page.addProperty("totalPage", (threads.size() + size - 1) / size);
			page.addProperty("totalRecords", threads.size());
			page.add("resultList", req.page(threads, size));
			return page;
		});
		// news of a channel (all when channelId is empty), newest first; past the last page an empty array
		s.route("/bj_information/news/getNewsList", req -> {
			List<JsonObject> news = new ArrayList<JsonObject>();
			for (JsonElement e : s.array("news")) {
				JsonObject n = e.getAsJsonObject();
				if (req.param("channelId").isEmpty() || req.param("channelId").equals(UserRoutes.str(n, "channel_id"))) {
					news.add(n);
				}
			}
			news.sort(StubServer.newestFirst("pub_date"));
			return req.page(news, Math.max(1, num(req.param("pageSize"), 20)));
		});
		// services whose name or description contains the text (none for an empty text)
		s.route(CSP + "service/search", req -> {
			String keyword = req.param("keyword").trim().toLowerCase();
			JsonArray found = new JsonArray();
			for (JsonElement e : s.array("services")) {
				JsonObject service = e.getAsJsonObject();
				if (!keyword.isEmpty() && (UserRoutes.str(service, "contentName").toLowerCase().contains(keyword)
						|| UserRoutes.str(service, "contentDesc").toLowerCase().contains(keyword))) {
					found.add(service);
				}
			}
			return found;
		});
		// [{"resultList":[{catalog_id, catalog_name, resultList:[services of the catalogue]}]}]
		s.route(CSP + "service/catalog", req -> {
			JsonArray catalogs = new JsonArray();
			for (JsonElement e : s.array("serviceCatalogs")) {
				JsonObject catalog = e.getAsJsonObject().deepCopy();
				JsonArray members = new JsonArray();
				for (JsonElement se : s.array("services")) {
					if (UserRoutes.str(catalog, "catalog_id").equals(UserRoutes.str(se.getAsJsonObject(), "catalog"))) {
						members.add(se);
					}
				}
				catalog.add("resultList", members);
				catalogs.add(catalog);
			}
			JsonObject item = new JsonObject();
			item.add("resultList", catalogs);
			JsonArray answer = new JsonArray();
			answer.add(item);
			return answer;
		});
		// keeps the signed-in user's own services: comma-separated contentIds, in order; unknown ids are refused
		s.route("/center_informationbusiness-service/self/update", req -> {
			String uid = UserRoutes.str(req.user(), "userid");
			JsonArray ids = new JsonArray();
			for (String id : req.param("channels").split(",")) {
				if (id.isEmpty()) {
					continue;
				}
				if (s.find("services", "contentId", id) == null) {
					throw new StubServer.Fail("100002", "服务不存在：" + id);
				}
				ids.add(id);
			}
			s.object("selfServices").add(uid, ids);
			return null;
		});
		// real-name check: a name and a 15- or 18-character id number make the user a real-name one (0201)
		s.route("/center_userservice/service/user/realname", req -> {
			JsonObject user = req.user();
			String name = req.param("name").trim(), id = req.param("idcardcode").trim();
			if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]|\\d{15}")) {
				throw new StubServer.Fail("100003", "姓名或身份证号不正确");
			}
			user.addProperty("name", name);
			user.addProperty("idcardcode", id);
			user.addProperty("level", "0201");
			return null;
		});
	}

	/** The user's own service ids behind the ticket; the default set for a guest, an expired ticket or a user with none kept. */
	private static JsonArray selfServices(StubServer s, String ticket) {
		JsonObject user = null;
		try {
			user = s.userOfTicket(ticket);
		} catch (StubServer.Fail expiredOrGuest) {
			// the default set
		}
		JsonObject kept = s.data.getAsJsonObject("selfServices");
		if (user != null && kept != null && kept.has(UserRoutes.str(user, "userid"))) {
			return kept.getAsJsonArray(UserRoutes.str(user, "userid"));
		}
		return s.array("defaultSelfServices");
	}

	private static JsonArray services(StubServer s, JsonArray ids) {
		JsonArray list = new JsonArray();
		for (JsonElement id : ids) {
			JsonObject service = s.find("services", "contentId", id.getAsString());
			if (service != null) {
				list.add(service);
			}
		}
		return list;
	}
}
