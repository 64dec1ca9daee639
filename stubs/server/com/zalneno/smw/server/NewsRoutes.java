package com.zalneno.smw.server;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in (StubServer).
 * News channels, praise counts of news items (liked / unliked), question channels.
 * The news list itself is ServiceRoutes' /bj_information/news/getNewsList, the questions its question/list.
 */
class NewsRoutes {

	static void register(final StubServer s) {
		s.route("/bj_information/news/getChannelList", req -> s.array("newsChannels"));
		// index "1" adds a like, "0" takes one back (not below 0); the body is the new count
		StubServer.Route praise = req -> {
			JsonObject item = s.find("news", "content_id", req.required("contentId"));
			if (item == null) {
				throw new StubServer.Fail("100002", "资讯不存在");
			}
			int count = item.get("praise").getAsInt();
			if ("1".equals(req.param("index"))) {
				count++;
			} else if ("0".equals(req.param("index"))) {
				count = Math.max(0, count - 1);
			} else {
				throw new StubServer.Fail("100001", "index 须为 1 或 0");
			}
			item.addProperty("praise", count);
			return count;
		};
		s.route("/infomation/news/praise", praise);
		s.route("/bj_information/news/praise", praise);
		s.route("/center_informationbusiness-service/question/channel/list", req -> s.array("questionChannels"));
		// a question of the signed-in user, not yet answered
		s.route(ServiceRoutes.CSP + "question/add", req -> {
			JsonObject user = req.user();
			String content = req.param("content").trim();
			if (content.isEmpty()) {
				throw new StubServer.Fail("100001", "问题不能为空");
			}
			JsonObject q = new JsonObject();
			q.addProperty("event_id", "e" + (s.array("questions").size() + 1));
			q.addProperty("user_id", UserRoutes.str(user, "userid"));
			q.addProperty("user_name", UserRoutes.str(user, "nickname"));
			q.addProperty("content", content);
			q.addProperty("create_time", s.time());
			q.addProperty("is_top", 0);
			q.addProperty("comment_num", "0");
			q.addProperty("status", 0);
			s.array("questions").add(q);
			return null;
		});
	}
}
