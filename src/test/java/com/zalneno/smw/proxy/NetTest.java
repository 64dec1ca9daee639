package com.zalneno.smw.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalneno.smw.TestServer;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
	@Rule
	public TestServer server = new TestServer();

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();

	/** Signs in as LoginFragmentBackup does: vertifyUserLoginInfo, then getUserDetailInfo with the ticket. */
	private void signIn(String password) {
		UserProxy.getInstance(app).vertifyUserLoginInfo("13800000000", SHA1.getDigestOfString(password.getBytes()), "",
				new UserProxy.VertifyLoginCallback() {
					public void onSuccess(String accessTicket) {
						calls.add("ticket " + accessTicket);
						UserProxy.getInstance(app).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {
							public void onSuccess() {
								calls.add("user");
							}

							public void onFailed(int errorCode) {
								calls.add("user failed " + errorCode);
							}
						});
					}

					public void onFailed(String errorCode) {
						calls.add("failed " + errorCode);
					}
				});
		server.idle();
	}

	private void reGet(String ticket) {
		AccessTicketProxy.getInstance(app).reGetaccessTicket(ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
			public void onSuccess(String accessTicket) {
				calls.add("new " + accessTicket);
			}

			public void onFailed(int status) {
				calls.add("failed " + status);
			}

			public void onFailed(String rtnMsg) {
				calls.add("failed " + rtnMsg);
			}
		});
		server.idle();
	}

	@Test
	public void signInWithTheRightPasswordKeepsTicketAndActiveAccount() {
		signIn("123456");
		String ticket = SpUtils.getStringToSp(app, "current_access_ticket");
		assertFalse(ticket.isEmpty());
		assertEquals("[ticket " + ticket + ", user]", calls.toString());
		assertEquals("10001", AccountsDbAdapter.getInstance(app).getActiveAccount().getmUserid());
		assertTrue(AccessTicketProxy.getInstance(app).isTicketOutOfTime());
	}

	@Test
	public void signInWithAWrongPasswordFailsWithTheServersCode() {
		signIn("654321");
		assertEquals("[failed 100002]", calls.toString());
		assertTrue(SpUtils.getStringToSp(app, "current_access_ticket").isEmpty());
		assertNull(AccountsDbAdapter.getInstance(app).getActiveAccount());
	}

	@Test
	public void aStaleTicketIsRenewedUntilItHasExpired() {
		signIn("123456");
		String ticket = SpUtils.getStringToSp(app, "current_access_ticket");
		SpUtils.putValueToSp(app, AccessTicketProxy.REFRESH_TIME, "0"); // its refresh time has come
		assertFalse(AccessTicketProxy.getInstance(app).isTicketOutOfTime());

		server.stub.advance(3600 * 1000L); // past refreshIn, before expiresIn
		calls.clear();
		reGet(ticket);
		String renewed = SpUtils.getStringToSp(app, "current_access_ticket");
		assertNotEquals(ticket, renewed);
		assertEquals("[new " + renewed + "]", calls.toString());
		assertTrue(AccessTicketProxy.getInstance(app).isTicketOutOfTime());

		calls.clear();
		reGet(ticket); // the old one is gone
		server.stub.advance(3 * 3600 * 1000L); // the new one has expired
		reGet(renewed);
		assertEquals("[failed 900902, failed 900902]", calls.toString());
	}

	@Test
	public void getAccessTicketHandsOverTheStoredTicketOrOpensTheLogin() {
		AccessTicketProxy.OnAccessTicketAvaible cb = new AccessTicketProxy.OnAccessTicketAvaible() {
			public void onTakenTicket(String accessTicket) {
				calls.add(accessTicket);
			}
		};
		AccessTicketProxy.getAccessTicket(app, cb);
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(cb, AccessTicketProxy.pendingLogin);

		SpUtils.putValueToSp(app, "current_access_ticket", "T1");
		AccessTicketProxy.getAccessTicket(app, cb);
		assertEquals("[T1]", calls.toString());
	}
}
