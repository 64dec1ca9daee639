/*
 * Registers handlers on the given server for list and subscription routes; each handler reads
 * request parameters and reads or changes the server's named collections. Coupons are sorted into
 * usable, used or expired on every request by comparing their last day with today's date, and
 * orders are filtered by status. Feedback is appended to one shared array and listed per user.
 * Subscriptions are kept in the "subscriptions" object as one comma-joined string per user:
 * subType.jspx writes it and userSubType.jspx reads it back.
 */
package com.zalneno.smw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.zalneno.smw.server.StubServer.newestFirst;
import static com.zalneno.smw.server.StubServer.num;
import static com.zalneno.smw.server.StubServer.slice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the backend stand-in (StubServer).
 * Coupons and orders of the signed-in user with paging, feedback kept per user, notice classes,
 * each user's subscribed classes, and notices filtered by them.
 */
class ListRoutes {

	static void register(final StubServer s) {
		// type 0 usable, 1 used, 2 expired (not used and past its last day); pageNo counts from 1
		s.route("/coupon/list", req -> {
			String uid = UserRoutes.str(req.user(), "userid");
			int type = num(req.param("type"), 0), size = num(req.param("pageSize"), 10);
			// Zero-padded fixed-width fields make string order match date order, so a coupon whose
			// last day is today compares equal and stays usable (type 0).
			String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(s.now()));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject c : s.all("coupons", "userid", uid)) {
				boolean used = c.get("used").getAsBoolean();
				// Being used outranks expiry, so a used coupon past its last day counts as type 1,
				// not 2.
				int t = used ? 1 : UserRoutes.str(c, "cpEndTime").compareTo(today) < 0 ? 2 : 0;
				if (t == type) {
					found.add(c);
				}
			}
			JsonArray page = req.page(found, size);
			for (JsonElement e : page) {
				// cpCount carries the number of all matches for this type, not the size of this
				// page, and every item on the page gets it.
				e.getAsJsonObject().addProperty("cpCount", String.valueOf(found.size()));
			}
			return page;
		});
		// type 0 all, else the order status (1 待支付, 2 已支付); pageNo is an item offset
		s.route("/order/list", req -> {
			String uid = UserRoutes.str(req.user(), "userid");
			int type = num(req.param("type"), 0);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject o : s.all("orders", "userid", uid)) {
				if (type == 0 || o.get("status").getAsInt() == type) {
					found.add(o);
				}
			}
			found.sort(newestFirst("orderTime"));
			JsonArray page = slice(found, num(req.param("pageNo"), 0), num(req.param("pageSize"), 20));
			for (JsonElement e : page) {
				JsonObject o = e.getAsJsonObject();
				// Any status other than 1 is labelled 已支付.
				o.addProperty("orderState", o.get("status").getAsInt() == 1 ? "待支付" : "已支付");
			}
			return page;
		});
		s.route("/center_cspservice/service/complain/list", req -> {
			String uid = UserRoutes.str(req.user(), "userid");
			// Entries are matched on "user_id", the key that complain/add writes.
			List<JsonObject> found = s.all("feedback", "user_id", uid);
			found.sort(newestFirst("createtime"));
			JsonObject answer = new JsonObject();
			answer.add("mapList", req.page(found, num(req.param("pageSize"), 10)));
			return answer;
		});
		s.route("/center_cspservice/service/complain/add", req -> {
			String uid = UserRoutes.str(req.user(), "userid");
			String content = req.required("content");
			// length() counts UTF-16 chars, so 200 characters pass and 201 are refused.
			if (content.length() > 200) {
				throw new StubServer.Fail("100003", "反馈内容超过200字");
			}
			JsonObject item = new JsonObject();
			// The id is derived from the array size before the add, so the first feedback gets c1
			// and the next c2.
			item.addProperty("complain_id", "c" + (s.array("feedback").size() + 1));
			item.addProperty("createtime", s.time());
			item.addProperty("type", "1");
			item.addProperty("user_id", uid);
			item.addProperty("content", content);
			s.array("feedback").add(item);
			return item;
		});
		s.route("/bjappcms/portal/queryType.jspx", req -> s.array("noticeClasses"));
		s.route("/bjappcms/portal/userSubType.jspx", req -> subIds(s, req.required("userId")));
		s.route("/bjappcms/portal/subType.jspx", req -> {
			// Only the codes at the third level (plate, then subject "data", then class "data")
			// are collected, so a subject's or plate's own code is not a valid subscription.
			Set<String> known = new HashSet<String>();
			for (JsonElement plate : s.array("noticeClasses")) {
				for (JsonElement subject : plate.getAsJsonObject().getAsJsonArray("data")) {
					for (JsonElement c : subject.getAsJsonObject().getAsJsonArray("data")) {
						known.add(UserRoutes.str(c.getAsJsonObject(), "code"));
					}
				}
			}
			StringBuilder kept = new StringBuilder();
			// Each code is trimmed and unknown ones are dropped without error: with a and b known,
			// "a, b,zz" keeps "a,b". Duplicates are not removed, so "a,a" stays "a,a".
			for (String code : req.param("subIds").split(",")) {
				if (known.contains(code.trim())) {
					kept.append(kept.length() == 0 ? "" : ",").append(code.trim());
				}
			}
			// The new string replaces the user's earlier subscriptions in full.
			s.object("subscriptions").addProperty(req.required("userId"), kept.toString());
			// The answer is read back through subIds, so it has the same shape as
			// userSubType.jspx.
			return subIds(s, req.required("userId"));
		});
		// warnings (msgtype 0) and announcements (1) go to everyone, tips (2) only of the classes asked for
		s.route("/bjappcms/portal/noticeList.jspx", req -> {
			// Unlike subType.jspx, the codes here are not trimmed, so " a" does not match class a.
			Set<String> classes = new HashSet<String>(Arrays.asList(req.param("subIds").split(",")));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.array("notices")) {
				JsonObject n = e.getAsJsonObject();
				// Any msgtype other than "2" passes whatever its code is.
				if (!"2".equals(UserRoutes.str(n, "msgtype")) || classes.contains(UserRoutes.str(n, "code"))) {
					found.add(n);
				}
			}
			found.sort(newestFirst("pubtime"));
			JsonObject answer = new JsonObject();
			// The slice starts at 0 and spans every match, so the whole list comes back unpaged.
			answer.add("result", slice(found, 0, found.size()));
			return answer;
		});
	}

	private static JsonObject subIds(StubServer s, String userId) {
		JsonObject answer = new JsonObject();
		answer.addProperty("subIds", UserRoutes.str(s.object("subscriptions"), userId));
		return answer;
	}
}
