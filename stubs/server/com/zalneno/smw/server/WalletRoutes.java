/*
 * Each route finds the wallet of the ticket's user, opened empty on first use, and checks it
 * against the stored pay password, compared case-insensitively. Withdrawals and page payments take
 * money off through debit, which records a negative transaction. Deposits only store a NOTPAY
 * order plus an MD5-signed payment request.
 */
package com.zalneno.smw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.zalneno.smw.server.UserRoutes.str;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Part of the backend stand-in (StubServer).
 * The wallet: one account per user (balance, frozen amount, SHA1 pay password), its transactions, SMS codes for the
 * pay password (sent by LoginRoutes), WeChat deposit orders (paid only when WeChat confirms, which never happens here) and the page trades
 * that "dcpay" pays from the balance. State: data "wallets", "walletTransactions", "walletOrders", "walletTrades"
 * (and the SMS codes in "smsCodes"); data "walletWeixin" holds the merchant's appid, partnerid and signing key.
 */
class WalletRoutes {
	static void register(final StubServer s) {
		s.route("/dcpay/account/query", req -> {
			JsonObject w = wallet(s, customer(s, req));
			JsonObject answer = w.deepCopy();
			answer.remove("userid");
			answer.addProperty("password", str(w, "password").isEmpty() ? "" : "******");
			return answer;
		});
		s.route("/dcpay/account/detail", req -> {
			String userid = customer(s, req);
			String begin = req.param("begintime");
			int pageNo = req.param("pageno").isEmpty() ? 1 : Integer.parseInt(req.param("pageno"));
			int pageSize = Integer.parseInt(req.required("pagesize"));
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : s.array("walletTransactions")) {
				JsonObject t = e.getAsJsonObject();
				if (userid.equals(str(t, "userid")) && str(t, "createTime").compareTo(begin) >= 0) {
					mine.add(t);
				}
			}
			mine.sort(StubServer.newestFirst("createTime"));
			JsonArray page = new JsonArray();
			// Pages count from 1, and the i >= 0 guard gives an empty page for pageno 0 or below.
			for (int i = (pageNo - 1) * pageSize; i >= 0 && i < mine.size() && i < pageNo * pageSize; i++) {
				JsonObject t = mine.get(i).deepCopy();
				t.remove("userid");
				page.add(t);
			}
			return page;
		});
		StubServer.Route setPassword = req -> {
			String userid = customer(s, req);
			String password = req.required("password"), mobile = req.required("mobile");
			if (!mobile.equals(str(s.userById(userid), "mobilenum"))) {
				throw new StubServer.Fail("200002", "手机号与账户不符");
			}
			// the code LoginRoutes' /sso/service/captcha sent for type "09" (MsgCode.BUSINESS_TYPE)
			LoginRoutes.checkCode(s, mobile, "09", req.param("otp"), "200003");
			wallet(s, userid).addProperty("password", password.toLowerCase());
			JsonObject answer = new JsonObject();
			answer.addProperty("result", "true");
			return answer;
		};
		s.route("/dcpay/password/set", setPassword);
		s.route("/dcpay/password/find", setPassword);
		s.route("/dcpay/password/check", req -> {
			JsonObject w = wallet(s, customer(s, req));
			if (str(w, "password").isEmpty()) {
				throw new StubServer.Fail("200004", "尚未设置支付密码");
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("result", String.valueOf(str(w, "password").equalsIgnoreCase(req.param("password"))));
			return answer;
		});
		s.route("/dcpay/withdraw", req -> {
			String userid = req.user().get("userid").getAsString();
			JsonObject w = wallet(s, userid);
			if (req.param("code").isEmpty()) {
				throw new StubServer.Fail("200005", "微信授权失败");
			}
			BigDecimal amount = amount(req.required("amount"));
			if (amount.compareTo(BigDecimal.ONE) < 0) {
				throw new StubServer.Fail("200006", "提现金额不能小于1");
			}
			if (str(w, "password").isEmpty() || !str(w, "password").equalsIgnoreCase(req.param("password"))) {
				throw new StubServer.Fail("200007", "支付密码不正确");
			}
			debit(s, w, userid, amount, "提现");
			JsonObject answer = new JsonObject();
			answer.addProperty("tradeno", tradeNo(s));
			return answer;
		});
		s.route("/dcpay/deposit", req -> {
			String userid = req.user().get("userid").getAsString();
			BigDecimal amount = amount(req.required("amount"));
			if (amount.signum() <= 0) {
				throw new StubServer.Fail("200006", "充值金额有误");
			}
			JsonObject order = new JsonObject();
			order.addProperty("tradeno", tradeNo(s));
			order.addProperty("userid", userid);
			order.addProperty("amount", amount.toPlainString());
			order.addProperty("status", "NOTPAY");
			s.array("walletOrders").add(order);
			JsonObject weixin = s.data.getAsJsonObject("walletWeixin");
			JsonObject pay = new JsonObject();
			pay.addProperty("appid", str(weixin, "appid"));
			pay.addProperty("noncestr", Long.toHexString(new Random().nextLong()));
			pay.addProperty("package", "Sign=WXPay");
			pay.addProperty("partnerid", str(weixin, "partnerid"));
			pay.addProperty("prepayid", "wx" + str(order, "tradeno"));
			pay.addProperty("timestamp", String.valueOf(s.now() / 1000));
			StringBuilder toSign = new StringBuilder();
			for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
				toSign.append(k).append('=').append(str(pay, k)).append('&');
			}
			pay.addProperty("sign", md5(toSign + "key=" + str(weixin, "key")).toUpperCase());
			return pay;
		});
		s.route("/dcpay/pay", req -> {
			String userid = req.user().get("userid").getAsString();
			JsonObject trade = s.find("walletTrades", "tradeno", req.param("tradeno"));
			if (!userid.equals(req.param("userid")) || trade == null || !str(trade, "paytoken").equals(req.param("paytoken"))) {
				throw new StubServer.Fail("3001", "交易不存在");
			}
			if (!"NOTPAY".equals(str(trade, "status"))) {
				throw new StubServer.Fail("3002", "交易已支付");
			}
			JsonObject w = wallet(s, userid);
			if (str(w, "password").isEmpty() || !str(w, "password").equalsIgnoreCase(req.param("password"))) {
				throw new StubServer.Fail("3004", "支付密码不正确");
			}
			debit(s, w, userid, amount(str(trade, "amount")), "支付");
			trade.addProperty("status", "SUCCESS");
			return req.param("tradeno");
		});
		StubServer.Route orderState = req -> {
			String userid = req.user().get("userid").getAsString();
			String tradeno = req.param("tradeno");
			if (!req.param("payment").isEmpty()) {
				JsonObject payment = com.google.gson.JsonParser.parseString(new String(
						Base64.getMimeDecoder().decode(req.param("payment")), StandardCharsets.UTF_8)).getAsJsonObject();
				if (!"0".equals(str(payment, "wxcode"))) {
					throw new StubServer.Fail("200008", "微信支付未完成");
				}
				tradeno = str(payment, "ind_no");
			}
			JsonObject order = s.find("walletOrders", "tradeno", tradeno);
			if (order == null || !userid.equals(str(order, "userid"))) {
				throw new StubServer.Fail("200009", "订单不存在");
			}
			return str(order, "status");
		};
		s.route("/payPlatform/service/payment/result", orderState);
		s.route("/center_userservice/service/weixin/notify", orderState);
	}

	/** The ticket's user, who must be the customerid sent (when one is sent). */
	static String customer(StubServer s, StubServer.Request req) {
		String userid = req.user().get("userid").getAsString();
		if (!req.param("customerid").isEmpty() && !userid.equals(req.param("customerid"))) {
			throw new StubServer.Fail("200010", "账户不符");
		}
		return userid;
	}

	/** The user's wallet, opened (empty, no pay password) on first use. */
	static JsonObject wallet(StubServer s, String userid) {
		JsonObject w = s.find("wallets", "userid", userid);
		if (w == null) {
			w = new JsonObject();
			w.addProperty("userid", userid);
			w.addProperty("acnno", "62" + userid);
			w.addProperty("createTime", s.time());
			w.addProperty("balance", "0.00");
			w.addProperty("freezeAmount", "0.00");
			w.addProperty("password", "");
			w.addProperty("status", "1");
			w.addProperty("type", "1");
			s.array("wallets").add(w);
		}
		return w;
	}

	/** Takes the amount off the balance when the balance less the frozen amount covers it, and records it. */
	static void debit(StubServer s, JsonObject w, String userid, BigDecimal amount, String type) {
		BigDecimal balance = amount(str(w, "balance"));
		// Available means the balance less the frozen amount: with 10.00 and 3.00 frozen, 8.00
		// fails with 3005, and 7.00 leaves 3.00.
		if (amount.compareTo(balance.subtract(amount(str(w, "freezeAmount")))) > 0) {
			throw new StubServer.Fail("3005", "可用余额不足");
		}
		w.addProperty("balance", balance.subtract(amount).toPlainString());
		JsonObject t = new JsonObject();
		t.addProperty("userid", userid);
		t.addProperty("tradeno", tradeNo(s));
		t.addProperty("type", type);
		t.addProperty("amount", "-" + amount.toPlainString());
		t.addProperty("createTime", s.time());
		s.array("walletTransactions").add(t);
	}

	static BigDecimal amount(String text) {
		try {
			// UNNECESSARY refuses more than two decimals: "1.234" becomes Fail 200006, while "5"
			// becomes 5.00.
			return new BigDecimal(text).setScale(2, RoundingMode.UNNECESSARY);
		} catch (RuntimeException e) {
			throw new StubServer.Fail("200006", "金额有误");
		}
	}

	static String tradeNo(StubServer s) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(s.now())) + (s.array("walletTransactions").size()
				+ s.array("walletOrders").size() + 1000);
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
