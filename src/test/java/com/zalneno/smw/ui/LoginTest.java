/*
 * Drives LoginActivity's fragments for login, register, password reset and nickname against the
 * test server. It checks what a sign-in leaves behind: the stored ticket, the active account, the
 * prefs and the bus events. open builds the activity without waiting. type fills a field of
 * whichever fragment shows, and click presses a view and waits with server.idle for the requests
 * it started. shown runs pending fragment transactions before returning the current fragment, and
 * listener collects the String posts on the Otto bus while registered.
 */
package com.zalneno.smw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.R;
import com.zalneno.smw.TestServer;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.QuanListActivity;
import com.zalneno.smw.ui.fragment.ForgetPasswordFragment;
import com.zalneno.smw.ui.fragment.LoginFragmentBackup;
import com.zalneno.smw.ui.fragment.RegistFragment;
import com.zalneno.smw.ui.fragment.UpdateNicknameFragment;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Login, register, reset password, nickname and the silent re-login with the stored password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public TestServer server = new TestServer();
	private final Application app = RuntimeEnvironment.getApplication();
	private LoginActivity login;
	private final List<String> events = new ArrayList<String>();
	private final Object listener = new Object() {
		@Subscribe
		public void on(String event) {
			events.add(event);
		}
	};

	private LoginActivity open(Intent intent) {
		login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		return login;
	}

	private void type(int id, String text) {
		((TextView) login.findViewById(id)).setText(text);
	}

	private void click(int id) {
		login.findViewById(id).performClick();
		server.idle();
	}

	private Object shown() {
		// Fragment transactions are committed through the main looper, so it is idled before the
		// container is read.
		shadowOf(Looper.getMainLooper()).idle();
		return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private void signIn(String user, String password) {
		type(R.id.et_username, user);
		type(R.id.et_password, password);
		click(R.id.btn_login);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Asks the server for an SMS code (it keeps it per phone) and types it. */
	private String smsCode(String phone) {
		type(R.id.et_phone, phone);
		// The code is read back from the server's data for that phone, so the test types what the
		// server expects.
		click(R.id.btn_get_captcha);
		assertEquals("验证码已发送", toast());
		String code = server.smsCode(phone);
		type(R.id.et_captcha, code);
		return code;
	}

	@Test
	public void loginChecksInputAndKeepsTicketAndAccount() {
		OttoUtil.getBusInstance().register(listener);
		// The notice screen stays open underneath so the end can check that the login does not
		// finish it.
		NoticeListActivity notice = server.open(NoticeListActivity.class, null);
		notice.findViewById(R.id.right_imageButton).performClick(); // a guest asks to subscribe
		open(shadowOf(notice).getNextStartedActivity());
		assertEquals("2", login.getIntent().getStringExtra("indexNotice"));
		click(R.id.iv_weixin);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		((LoginFragmentBackup) shown()).onComplete((Bundle) null, SHARE_MEDIA.WEIXIN); // an authorization without a bundle
		// Each bad input toasts and leaves the screen open: empty name, empty password, wrong
		// password.
		signIn("", "123456");
		assertEquals("请输入用户名", toast());
		signIn("13800000000", "");
		assertEquals("请输入密码", toast());
		signIn("13800000000", "654321");
		assertEquals("手机号或密码不正确，请重新输入", toast());
		assertFalse(login.isFinishing());
		// A refused login stores no ticket and activates no account.
		assertTrue(SpUtils.getStringToSp(app, "current_access_ticket").isEmpty());
		assertNull(AccountsDbAdapter.getInstance(app).getActiveAccount());

		signIn("13800000000", "123456");
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		String ticket = SpUtils.getStringToSp(app, "current_access_ticket");
		assertEquals("10001", server.stub.userOfTicket(ticket).get("userid").getAsString());
		assertEquals("10001", AccountsDbAdapter.getInstance(app).getActiveAccount().getmUserid());
		assertEquals(1, SpUtils.getIntToSp(app, "user_info03"));
		// A sign-in also writes the hce prefs: usn and the card code, both carrying 10001.
		assertEquals("USN10001", PreferencesUtils.getInstance().takeString(app, Contants.TAG_SP, "usn"));
		assertEquals("310010001", PreferencesUtils.getInstance().takeString(app, Contants.ADF_SMK_CODE, Contants.DF_CODE));
		assertTrue(events.contains("加号预警")); // NoticeListActivity, below, hears it
		assertFalse(notice.isFinishing());
		// The bus is shared, so the listener is removed before the test ends.
		OttoUtil.getBusInstance().unregister(listener);
	}

	@Test
	public void registerWithSmsCodeThenLoginSetsNickname() {
		OttoUtil.getBusInstance().register(listener);
		final List<String> tickets = new ArrayList<String>();
		AccessTicketProxy.getAccessTicket(app, new AccessTicketProxy.OnAccessTicketAvaible() { // a screen waiting on a ticket
			public void onTakenTicket(String accessTicket) {
				tickets.add(accessTicket);
			}
		});
		open(server.started(LoginActivity.class).putExtra("indexNotice", "2")); // NoticeListActivity waits too
		click(R.id.btn_topright);
		assertTrue(shown() instanceof RegistFragment);
		// 13800000000 is the seed account, so registering it is refused.
		type(R.id.et_phone, "13800000000");
		click(R.id.btn_get_captcha);
		assertEquals("该手机号已注册", toast());

		String code = smsCode("13900000001");
		type(R.id.et_password, "abc123");
		// Types a code sure to differ from the real one: "000001" when the server chose "000000",
		// else "000000".
		type(R.id.et_captcha, code.equals("000000") ? "000001" : "000000");
		click(R.id.btn_submit);
		assertEquals("验证码错误或已过期", toast());
		// A fresh code is asked for and typed; the password field still holds abc123.
		smsCode("13900000001");
		click(R.id.btn_submit);
		assertEquals("注册成功，请登录", toast());
		assertTrue(shown() instanceof LoginFragmentBackup);
		assertEquals("13900000001", ((TextView) login.findViewById(R.id.et_username)).getText().toString());

		type(R.id.et_password, "abc123");
		click(R.id.btn_login);
		// The first login of the new account shows the nickname step instead of closing.
		assertTrue(shown() instanceof UpdateNicknameFragment);
		type(R.id.et_nickname, "新市民");
		click(R.id.btn_save);
		assertTrue(login.isFinishing());
		UserModel user = AccountsDbAdapter.getInstance(app).getActiveAccount();
		assertEquals("13900000001", user.getmMobileNum());
		assertEquals("新市民", user.getmNickName());
		assertEquals("[加号预警]", events.toString());
		// The callback registered before the login receives the new ticket exactly once.
		assertEquals("[" + SpUtils.getStringToSp(app, "current_access_ticket") + "]", tickets.toString());
		// The server also records a device for the new user.
		assertTrue(server.stub.find("users", "mobilenum", "13900000001").has("device"));
		OttoUtil.getBusInstance().unregister(listener);
	}

	@Test
	public void aServicePageAsksForLoginAndGetsTheTicket() throws Exception {
		PluginActivity page = ServiceTest.pluginPage(server);
		// ServiceTest.call makes the page ask for a login; its answers are read back with
		// ServiceTest.answer.
		ServiceTest.call(page, "login", "[]");
		open(server.started(LoginActivity.class));
		signIn("13800000000", "654321");
		// A failed login answers the page's callback with false and the server's code.
		assertEquals("cordova.callbackFromNative(\"cb1\",false,\"Login Failed: 100002\")", ServiceTest.answer(page));
		signIn("13800000000", "123456");
		assertTrue(login.isFinishing());
		String ticket = SpUtils.getStringToSp(app, "current_access_ticket");
		// The successful login answers the same callback again, with the stored ticket.
		assertEquals("cordova.callbackFromNative(\"cb1\",true,\"" + ticket + "\")", ServiceTest.answer(page));
	}

	@Test
	public void resetPasswordWithSmsCodeThenLogin() {
		open(null);
		click(R.id.tvForgetPassword);
		assertTrue(shown() instanceof ForgetPasswordFragment);
		smsCode("13800000000");
		type(R.id.et_password, "654321");
		click(R.id.btn_submit);
		assertEquals("密码已重置，请重新登录", toast());
		assertTrue(shown() instanceof LoginFragmentBackup);

		// After the reset the old password is refused and the new one works.
		signIn("13800000000", "123456");
		assertEquals("手机号或密码不正确，请重新输入", toast());
		signIn("13800000000", "654321");
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void expiredTicketIsRenewedWithStoredPasswordElseLoginOpens() {
		open(null);
		signIn("13800000000", "123456");
		String old = SpUtils.getStringToSp(app, "current_access_ticket");
		// Moves the server clock 7201 s ahead; with the refresh time removed, the next request
		// must renew the ticket.
		server.stub.advance(7201 * 1000L);
		SpUtils.remove(app, "current_access_ticket_refresh");
		// Opening the coupon screen renews through the stored password, so the 3 coupons still
		// load under a new ticket for 10001.
		QuanListActivity quan = server.open(QuanListActivity.class, null);
		String renewed = SpUtils.getStringToSp(app, "current_access_ticket");
		assertNotEquals(old, renewed);
		assertEquals("10001", server.stub.userOfTicket(renewed).get("userid").getAsString());
		assertEquals(3, ((android.widget.ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) quan
				.findViewById(R.id.pull_refresh_question_list)).getRefreshableView()).getCount());

		// With user_info03 at 2 the stored password is not used, and the same expiry opens the
		// login with only_close set.
		SpUtils.putValueToSp(app, "user_info03", 2);
		server.stub.advance(7201 * 1000L);
		SpUtils.remove(app, "current_access_ticket_refresh");
		server.open(QuanListActivity.class, null);
		Intent next = server.started(LoginActivity.class);
		assertTrue(next.getBooleanExtra("only_close", false));
	}
}
