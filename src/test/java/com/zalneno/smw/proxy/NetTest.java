/*
 * Tests AccessTicketProxy's renewal and its no-ticket path against the test server. reGet records
 * each callback as "new <ticket>" or "failed <status>" in calls, so a sequence of outcomes is
 * compared as one string. stub.advance moves the server's clock past the ticket's refresh and
 * expiry times.
 */
package com.zalneno.smw.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalneno.smw.TestServer;
import com.zalneno.smw.ui.activity.LoginActivity;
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
		// Waits until the renewal request has been answered, so calls is filled before the caller
		// reads it.
		server.idle();
	}

	@Test
	public void aStaleTicketIsRenewedUntilItHasExpired() {
		server.signIn();
		String ticket = SpUtils.getStringToSp(app, "current_access_ticket");
		assertTrue(AccessTicketProxy.getInstance(app).isTicketOutOfTime()); // a fresh ticket: in time, as its callers read it
		SpUtils.putValueToSp(app, AccessTicketProxy.REFRESH_TIME, "0"); // its refresh time has come
		assertFalse(AccessTicketProxy.getInstance(app).isTicketOutOfTime());

		server.stub.advance(3600 * 1000L); // past refreshIn, before expiresIn
		reGet(ticket);
		String renewed = SpUtils.getStringToSp(app, "current_access_ticket");
		assertNotEquals(ticket, renewed);
		assertEquals("[new " + renewed + "]", calls.toString());
		// After a renewal the stored refresh time lies ahead again, so the check reads as it did
		// right after sign-in.
		assertTrue(AccessTicketProxy.getInstance(app).isTicketOutOfTime());

		calls.clear();
		reGet(ticket); // the old one is gone
		server.stub.advance(3 * 3600 * 1000L); // the new one has expired
		reGet(renewed);
		// Both the replaced ticket and the expired renewed one are refused with 900902.
		assertEquals("[failed 900902, failed 900902]", calls.toString());
	}

	@Test
	public void getAccessTicketWithoutATicketOpensTheLogin() {
		AccessTicketProxy.OnAccessTicketAvaible cb = new AccessTicketProxy.OnAccessTicketAvaible() {
			public void onTakenTicket(String accessTicket) {
				calls.add(accessTicket);
			}
		};
		// With no ticket stored, the call starts LoginActivity and parks the callback in
		// pendingLogin instead of calling it.
		AccessTicketProxy.getAccessTicket(app, cb);
		server.started(LoginActivity.class);
		assertEquals(cb, AccessTicketProxy.pendingLogin);
		assertEquals("[]", calls.toString()); // a stored ticket is handed over: VoiceTest, "我的提问"
	}
}
