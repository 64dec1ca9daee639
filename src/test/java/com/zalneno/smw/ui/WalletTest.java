/*
 * Tests the wallet screens under Robolectric against TestServer's stub, whose wallets,
 * walletTransactions, walletOrders and walletTrades arrays the tests seed and then read back to
 * see what the app sent. Each test signs in first, and the wallet of user 10001 shows a balance of
 * 100.00. openWallet stores the SHA1 digest of 123456 as the pay password, the same form checked
 * after a new password is set. WeChat is simulated by installing a package that carries the
 * signature the SDK reads, and its answers arrive as intents built for the app's entry activities.
 * Service-page payments go through ServiceTest's plugin page helpers and assert the script sent
 * back to the page.
 */
package com.zalneno.smw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalneno.smw.R;
import com.zalneno.smw.TestServer;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.AccountDetialActivity;
import com.zalneno.smw.ui.activity.DepositeActivity;
import com.zalneno.smw.ui.activity.DepositeSuccessActivity;
import com.zalneno.smw.ui.activity.ForgetPayPasswordActivity;
import com.zalneno.smw.ui.activity.InputPasswordActivity;
import com.zalneno.smw.ui.activity.MyRedBagActivity;
import com.zalneno.smw.ui.activity.NewPayActivity;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SetPayCodeActivity;
import com.zalneno.smw.ui.activity.WithDrawActivity;
import com.zalneno.smw.ui.activity.WithDrawFailActivity;
import com.zalneno.smw.ui.activity.WithDrawSuccessActivity;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.views.gridpasswordview.GridPasswordView;
import com.zalneno.smw.wxapi.WXEntryActivity;
import com.zalneno.smw.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The wallet, from MyRedBagActivity on: balance, pay password, account detail, deposit, withdraw, a service page's trade paid with the pay password or through WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	@Rule
	public TestServer server = new TestServer();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		// Each test starts signed in, with READ_PHONE_STATE granted before any screen opens.
		server.signIn();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private JsonObject wallet() {
		// The stub record of user 10001; edits to it change what the server returns, as the
		// balance set later shows.
		return server.stub.find("wallets", "userid", "10001");
	}

	/** WeChat on the device, signed as the WeChat SDK expects, with its pay entry named in its meta-data. */
	private void installWeChat() throws Exception {
		// The signature the SDK compares against is read from its private field by reflection, so
		// the installed package carries exactly that value.
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.signatures = new Signature[] { new Signature((String) signature.get(null)) };
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = "com.tencent.mm";
		weixin.applicationInfo.metaData = new Bundle();
		// The pay entry class named here receives payment requests; tests later expect intents to
		// com.tencent.mm.PayEntry.
		weixin.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
		shadowOf(app.getPackageManager()).installPackage(weixin);
	}

	/** The wallet as the app opens it, with the pay password 123456 set. */
	private MyRedBagActivity openWallet() {
		// Sets the stored password to the digest each time, so a wallet opened here always has
		// 123456 as its pay password.
		wallet().addProperty("password", sha1("123456"));
		// A null intent opens the wallet as a plain start, not from a recorded intent.
		return server.open(MyRedBagActivity.class, null);
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Any server call the click triggers finishes before the next assertion.
		server.idle();
	}

	private void type(TextView view, String text) {
		view.setText(text);
		// Idling after the text change lets screens that react to typing, such as the six-digit
		// grid submitting on its own, finish their requests.
		server.idle();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String sha1(String s) {
		// getBytes uses the platform charset, which gives the same bytes for the ASCII digits used
		// here.
		return SHA1.getDigestOfString(s.getBytes());
	}

	/** WeChat's answer as the WeChat app delivers it to the app's entry activity. */
	private Intent fromWeChat(Class<?> entry, BaseResp resp) {
		Bundle bundle = new Bundle();
		// The response writes its own fields into the bundle, and the extras that follow are the
		// message envelope the entry activity is expected to accept.
		resp.toBundle(bundle);
		String content = "weixin://sendresp";
		return new Intent(app, entry).putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
	}

	/** From the wallet to the withdraw screen's pay-password dialog for the amount. */
	private WithDrawActivity withdrawDialog(String amount) {
		// Opens a fresh wallet, moves to withdraw, enters the amount and presses next; an accepted
		// amount leaves the pay-password dialog as the latest dialog, a refused one only a toast.
		click(openWallet(), R.id.id_tv_withdraw);
		WithDrawActivity w = server.open(WithDrawActivity.class, server.started(WithDrawActivity.class));
		type((TextView) w.findViewById(R.id.id_et_withdraw), amount);
		click(w, R.id.id_tv_next);
		return w;
	}

	@Test
	public void walletShowsBalanceAndFrozenAmountAndNeedsWeChatToMoveMoney() {
		// The wallet shows 100.00 and keeps the frozen 10.00 in AppContext, which later reduces
		// what can be withdrawn.
		MyRedBagActivity bag = openWallet();
		assertEquals("¥  100.00", text(bag, R.id.id_tv_amount));
		assertEquals("10.00", AppContext.getWithdraw_freezzamount());
		// Without the WeChat package, deposit only shows a toast and the wallet stays open.
		click(bag, R.id.id_tv_deposite);
		assertEquals("您未安装微信~", ShadowToast.getTextOfLatestToast());
		assertFalse(bag.isFinishing());
	}

	@Test
	public void payPasswordIsSetWithAnSmsCodeThenTheWalletOpens() {
		// With no pay password stored, the wallet finishes at once and starts SetPayCodeActivity.
		MyRedBagActivity bag = server.open(MyRedBagActivity.class, null);
		assertTrue(bag.isFinishing());
		SetPayCodeActivity a = server.open(SetPayCodeActivity.class, server.started(SetPayCodeActivity.class));
		assertEquals(null, shadowOf(app).getNextStartedActivity()); // one query's answer, one screen
		GridPasswordView password = a.findViewById(R.id.id_paycode_0), confirm = a.findViewById(R.id.id_paycode_1);
		password.requestFocus();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_code_cherk).getVisibility());
		// A step is empty (no click), a lone toast (click with nothing typed), or code, password,
		// confirm and toast; the steps meet each check in turn and end on a wrong code.
		String[][] steps = { {}, { "验证码不能为空" }, { "000000", "", "", "未输入支付密码" }, { "000000", "123456", "", "未输入确认密码" },
				{ "000000", "123456", "654321", "两次输入密码不一致啊~" }, { "000000", "123456", "123456", "验证码错误或已过期" } };
		for (String[] step : steps) {
			if (step.length == 4) {
				type((TextView) a.findViewById(R.id.et_code), step[0]);
				type(password, step[1]);
				type(confirm, step[2]);
			}
			if (step.length > 0) {
				click(a, R.id.id_sure);
				assertEquals(step[step.length - 1], ShadowToast.getTextOfLatestToast());
			}
		}
		// None of the refused attempts changed the stored password.
		assertEquals("", wallet().get("password").getAsString());

		// Sending the SMS has the server issue a code, which smsCode reads back for that phone.
		click(a, R.id.id_bt);
		assertEquals("短信发送成功！", ShadowToast.getTextOfLatestToast());
		type((TextView) a.findViewById(R.id.et_code), server.smsCode("13800000000"));
		click(a, R.id.id_sure);
		// The digest of the new password is stored and the wallet now opens on the balance.
		assertEquals(sha1("123456"), wallet().get("password").getAsString());
		bag = server.open(MyRedBagActivity.class, server.started(MyRedBagActivity.class));
		assertEquals("¥  100.00", text(bag, R.id.id_tv_amount));
	}

	@Test
	public void forgottenPayPasswordIsResetWithAnSmsCode() throws Exception {
		installWeChat();
		withdrawDialog("30");
		// The forget-password link in the pay dialog opens ForgetPayPasswordActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_withdraw_forget_password).performClick();
		ForgetPayPasswordActivity a = server.open(ForgetPayPasswordActivity.class, server.started(ForgetPayPasswordActivity.class));
		a.findViewById(R.id.id_paycode_1).requestFocus();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_code_cherk).getVisibility());
		click(a, R.id.id_bt);
		type((TextView) a.findViewById(R.id.et_code), server.smsCode("13800000000"));
		type((TextView) a.findViewById(R.id.id_paycode_0), "222222");
		type((TextView) a.findViewById(R.id.id_paycode_1), "222222");
		click(a, R.id.id_sure);
		// The new password 222222 is stored as its digest and the reset screen finishes.
		assertEquals(sha1("222222"), wallet().get("password").getAsString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void accountDetailPagesTheTransactionsAndCallsTheCityHotline() {
		// Adds 25 payments of -0.00 to -24.00, each a minute later than the one before.
		for (int i = 0; i < 25; i++) {
			JsonObject t = new JsonObject();
			t.addProperty("userid", "10001");
			t.addProperty("type", "支付");
			t.addProperty("amount", "-" + i + ".00");
			t.addProperty("createTime", String.format("2018-01-01 10:%02d:00", i));
			server.stub.array("walletTransactions").add(t);
		}
		click(openWallet(), R.id.id_title_right);
		AccountDetialActivity a = server.open(AccountDetialActivity.class, server.started(AccountDetialActivity.class));
		PullToRefreshListView pull = a.findViewById(R.id.xListView);
		ListView list = pull.getRefreshableView();
		// The first page holds 20 rows, newest first, so row 0 is -24.00.
		assertEquals(20, list.getCount());
		assertEquals("-24.00", text(list, 0));
		// A pull up (false) loads the next page: 20 + 6 = 26 rows, with +100.00 last, so the stub
		// holds one entry besides the 25 seeded ones; onRefreshComplete ends the refresh before
		// the next pull.
		server.pull(pull, false);
		pull.onRefreshComplete();
		assertEquals(26, list.getCount());
		assertEquals("+100.00", text(list, 25));
		// A third page is empty and only shows a toast.
		server.pull(pull, false);
		pull.onRefreshComplete();
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// A pull down (true) reloads from the first page, so the pull up after it again gives 26
		// rows instead of adding duplicates.
		server.pull(pull, true);
		pull.onRefreshComplete();
		server.pull(pull, false); // after the reload, the second page again
		assertEquals(26, list.getCount());

		// Gives city 320300 a hotline, refreshes the city list through UserProxy with empty
		// callbacks, then selects that city; the title button is expected to dial its number.
		server.stub.find("cities", "cityCode", "320300").addProperty("serviceTel", "0516-12345");
		UserProxy.getInstance(app).getCityList(new UserProxy.getCaptchaCallback() {
			public void onSuccess() {
			}

			public void onFailed(int errorCode) {
			}
		});
		server.idle();
		SpUtils.putValueToSp(app, "selected_city_code", "320300");
		click(a, R.id.id_title_right);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0516-12345", call.getDataString());
	}

	private String text(ListView list, int row) {
		// Builds the row's view from the adapter and reads its amount text.
		View item = list.getAdapter().getView(row, null, list);
		return ((TextView) item.findViewById(R.id.id_tv_detail_amount)).getText().toString();
	}

	@Test
	public void depositChecksTheAmountHandsWeChatThePaymentAndShowsItsResult() throws Exception {
		installWeChat();
		click(openWallet(), R.id.id_tv_deposite);
		DepositeActivity a = server.open(DepositeActivity.class, server.started(DepositeActivity.class));
		TextView amount = a.findViewById(R.id.id_editText);
		// An empty, a negative and a zero amount are each refused with their own toast, and no
		// order is created.
		String[][] steps = { { "", "充值金额不能为空！" }, { "-5", "充值金额不能为负！" }, { "0", "金额输入有误！" } };
		for (String[] step : steps) {
			type(amount, step[0]);
			click(a, R.id.id_tv_deposite);
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, server.stub.array("walletOrders").size());
		// A valid 20 creates an order for 20.00 and sends WeChat's pay entry a request whose
		// prepay id is wx followed by the trade number.
		type(amount, "20");
		click(a, R.id.id_tv_deposite);
		JsonObject order = server.stub.find("walletOrders", "userid", "10001");
		assertEquals("20.00", order.get("amount").getAsString());
		Intent toWeChat = server.started("com.tencent.mm.PayEntry");
		assertEquals("wx" + order.get("tradeno").getAsString(), toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
		assertEquals("1900000109", toWeChat.getStringExtra("_wxapi_payreq_partnerid"));

		// errCode 0 is success and -1 a failure; both open DepositeSuccessActivity, whose success
		// panel shows only for 0, with the amount as 20元.
		for (int errCode : new int[] { 0, -1 }) {
			PayResp resp = new PayResp();
			resp.errCode = errCode;
			server.open(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, resp));
			DepositeSuccessActivity result = server.open(DepositeSuccessActivity.class, server.started(DepositeSuccessActivity.class));
			assertEquals(errCode == 0, result.findViewById(R.id.id_ll_success).getVisibility() == View.VISIBLE);
			if (errCode == 0) {
				assertEquals("20元", text(result, R.id.id_tv_amount));
			}
		}

		// Offline, deposit shows a toast and leaves no progress dialog showing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(a, R.id.id_tv_deposite);
		assertEquals("网络未连接，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withdrawChecksAmountAndPayPasswordThenTheServerMovesTheAmount() throws Exception {
		installWeChat();
		WithDrawActivity w = withdrawDialog("95");
		assertEquals("可用额度不足！", ShadowToast.getTextOfLatestToast());
		// Available is balance minus frozen, 100.00 - 10.00 = 90.00, so 95 is refused.
		assertEquals("¥90.00", text(w, R.id.id_tv_amount));
		TextView amount = w.findViewById(R.id.id_et_withdraw);
		// An empty amount and one below 1 are refused.
		String[][] steps = { { "", "提现金额不能为空" }, { "0.5", "提现金额不能小于1！" } };
		for (String[] step : steps) {
			type(amount, step[0]);
			click(w, R.id.id_tv_next);
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		type(amount, "30");
		click(w, R.id.id_tv_next);
		GridPasswordView grid = ShadowDialog.getLatestDialog().findViewById(R.id.id_gridpasswordview);
		// Six typed digits submit the password; a wrong one shows a toast and the same grid takes
		// the next try.
		type(grid, "654321");
		assertEquals("密码不正确！", ShadowToast.getTextOfLatestToast());
		type(grid, "123456");
		// The right password asks WeChat for snsapi_userinfo authorisation and finishes the
		// withdraw screen.
		assertEquals("请求微信授权...", ShadowToast.getTextOfLatestToast());
		assertEquals("snsapi_userinfo", server.started("com.tencent.mm.plugin.base.stub.WXEntryActivity").getStringExtra("_wxapi_sendauth_req_scope"));
		assertTrue(w.isFinishing());

		SendAuth.Resp auth = new SendAuth.Resp();
		auth.code = "wx-auth-code";
		server.open(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, auth));
		// WeChat's answer with a code goes to WXEntryActivity, which starts WithDrawActivity
		// again; pause and resume act out returning to it, and the withdrawal is then expected to
		// go through.
		Robolectric.buildActivity(WithDrawActivity.class, server.started(WithDrawActivity.class)).setup().pause().resume(); // left and back
		server.idle();
		click(server.open(WithDrawSuccessActivity.class, server.started(WithDrawSuccessActivity.class)), R.id.id_title_back);
		// 100.00 - 30.00 = 70.00, both in the stub and in the reopened wallet.
		assertEquals("70.00", wallet().get("balance").getAsString());
		assertEquals("¥  70.00", text(server.open(MyRedBagActivity.class, server.started(MyRedBagActivity.class)), R.id.id_tv_amount));

		wallet().addProperty("balance", "35.00");
		// With the balance set to 35.00, an intent with withdraw 1 and code c2 ends in
		// WithDrawFailActivity and leaves the balance as it was.
		server.open(WithDrawActivity.class, new Intent(app, WithDrawActivity.class).putExtra("withdraw", "1").putExtra("code", "c2"));
		server.started(WithDrawFailActivity.class);
		assertEquals("35.00", wallet().get("balance").getAsString());

		AppContext.setAmount(null); // the wallet's amounts lost with the process while WeChat was shown
		AppContext.setWithdraw_freezzamount(null);
		// With both amounts cleared from AppContext, 30 is refused as more than is available.
		w = server.open(WithDrawActivity.class, null);
		type((TextView) w.findViewById(R.id.id_et_withdraw), "30");
		click(w, R.id.id_tv_next);
		assertEquals("可用额度不足！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aServicePagePaysItsTradeWithThePayPassword() throws Exception {
		wallet().addProperty("password", sha1("123456"));
		PluginActivity page = ServiceTest.pluginPage(server);
		// Each step is a password, the id name of the button to press, and the code the page's
		// callback must receive: wrong password 003004, closing 666666, right password 000000,
		// then a second payment of the same trade 999999.
		String[][] steps = { { "654321", "pay_btn", "003004" }, { "", "btn_close_pay", "666666" }, { "123456", "pay_btn", "000000" },
				{ "123456", "pay_btn", "999999" } };
		for (String[] step : steps) {
			ServiceTest.call(page, "inputPassword", "[{\"tradeno\":\"T201701010001\",\"paytoken\":\"pt201701010001\"}]");
			InputPasswordActivity a = server.open(InputPasswordActivity.class, server.started(InputPasswordActivity.class));
			type((TextView) a.findViewById(R.id.pay_password), step[0]);
			// The button id is looked up by name through the resources.
			click(a, a.getResources().getIdentifier(step[1], "id", app.getPackageName()));
			assertTrue(a.isFinishing());
			assertEquals("cordova.callbackFromNative(\"cb1\",true,\"" + step[2] + "\")", ServiceTest.answer(page));
		}
		assertEquals("SUCCESS", server.stub.find("walletTrades", "tradeno", "T201701010001").get("status").getAsString());
		// Only one payment went through; the trade is marked SUCCESS and the balance reads 87.50.
		assertEquals("87.50", wallet().get("balance").getAsString());
	}

	@Test
	public void aServicePagePaysThroughWeChat() throws Exception {
		installWeChat();
		PluginActivity page = ServiceTest.pluginPage(server);
		// pay asks WeChat for authorisation with WXPayEntryActivity as the callback class.
		ServiceTest.call(page, "pay", "[{\"appid\":\"wxd930ea5d5a258f4f\",\"scope\":\"snsapi_base\",\"state\":\"s1\",\"ind_no\":\"T0\"}]");
		PayActivity auth = server.open(PayActivity.class, server.started(PayActivity.class));
		assertEquals(WXPayEntryActivity.class.getName(), server.started("com.tencent.mm.plugin.base.stub.WXEntryActivity")
				.getStringExtra("_wxapi_sendauth_options_callback_classname"));
		server.open(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, new PayResp())); // a deposit's answer meanwhile
		// That pay answer is handled as a deposit result, and the page still waits for its own.
		server.started(DepositeSuccessActivity.class);
		server.open(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, new SendAuth.Resp()));
		// The auth answer ends the page's call with failure 200009 for the ind_no T0 order, and
		// PayActivity finishes.
		assertEquals("cordova.callbackFromNative(\"cb1\",false,{\"rtncode\":\"200009\",\"rtnmsg\":\"订单不存在\"})", ServiceTest.answer(page));
		assertTrue(auth.isFinishing());
		// newPay passes the given prepay fields to WeChat's pay entry; a PayResp left at errCode 0
		// then reports success to the page and finishes NewPayActivity.
		ServiceTest.call(page, "newPay", "[{\"tradeno\":\"T201701010001\",\"appid\":\"wxd930ea5d5a258f4f\",\"partnerid\":\"1900000109\","
				+ "\"prepayid\":\"wxT201701010001\",\"package\":\"Sign=WXPay\",\"noncestr\":\"1add1a30ac87aa2d\","
				+ "\"timestamp\":\"1483228800\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}]");
		NewPayActivity pay = server.open(NewPayActivity.class, server.started(NewPayActivity.class));
		assertEquals("wxT201701010001", server.started("com.tencent.mm.PayEntry").getStringExtra("_wxapi_payreq_prepayid"));
		server.open(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, new PayResp()));
		assertEquals("cordova.callbackFromNative(\"cb1\",true,{\"result_str\":\"微信支付成功\"})", ServiceTest.answer(page));
		assertTrue(pay.isFinishing());
	}
}
