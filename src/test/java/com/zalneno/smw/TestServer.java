package com.zalneno.smw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.server.StubServer;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.utils.SHA1;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * JUnit rule for Robolectric tests: starts the backend stand-in on a free 127.0.0.1 port, points
 * "prop_server_root" at it, and afterwards stops it and forgets the singletons that keep a test's context.
 * Use: {@code @Rule public TestServer server = new TestServer();} then server.stub, server.idle(), server.signIn(),
 * server.open(screen, intent), server.started(screen), server.smsCode(phone), server.pull(list, down).
 */
public class TestServer extends ExternalResource {
	/** "Class#field" of static singletons to forget after each test; areas may add theirs. */
	static final String[] SINGLETONS = { "com.zalneno.smw.db.AccountsDBHelper#sInstance",
			"com.zalneno.smw.dbadapter.AccountsDbAdapter#sInstance",
			"com.zalneno.smw.proxy.AccessTicketProxy#instance", "com.zalneno.smw.proxy.AccessTicketProxy#pendingLogin",
			"com.zalneno.smw.proxy.UserProxy#instance",
			"com.zalneno.smw.proxy.ServiceProxy#instance", "com.zalneno.smw.proxy.VoiceProxy#instance",
			"com.zalneno.smw.proxy.QuestionProxy#instance", "com.zalneno.smw.proxy.PayProxy#instance",
			"com.zalneno.smw.proxy.newProxy.UserProxy#instance", "com.zalneno.smw.proxy.newProxy.ServiceProxy#instance",
			"com.zalneno.smw.utils.SpUtils#sp", "com.zalneno.smw.ui.activity.ChannelManager#instance" };

	public StubServer stub;
	public String root;

	@Override
	protected void before() throws Exception {
		BaseProxy.forgetPendingRequests(); // what an earlier test left unanswered
		stub = new StubServer();
		root = "http://127.0.0.1:" + stub.start(0) + "/";
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("amsg_prefrence", Context.MODE_PRIVATE).edit().putString("prop_server_root", root).commit();
		UserModelHolder.getInstance().refreshUserModel(app); // not the user an earlier test signed in
	}

	@Override
	protected void after() {
		stub.stop();
		for (String s : SINGLETONS) {
			try {
				Field f = Class.forName(s.split("#")[0]).getDeclaredField(s.split("#")[1]);
				f.setAccessible(true);
				if (f.get(null) instanceof SQLiteOpenHelper) {
					((SQLiteOpenHelper) f.get(null)).close();
				}
				f.set(null, null);
			} catch (Exception ignored) {
				// not there (yet)
			}
		}
	}

	/** Signs the seed user 13800000000 in as the login screen does: the ticket, then the account (the active one). */
	public void signIn() {
		final Context app = RuntimeEnvironment.getApplication();
		UserProxy.getInstance(app).vertifyUserLoginInfo("13800000000", SHA1.getDigestOfString("123456".getBytes()), "",
				new UserProxy.VertifyLoginCallback() {
					public void onSuccess(String accessTicket) {
						UserProxy.getInstance(app).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {
							public void onSuccess() {
							}

							public void onFailed(int errorCode) {
							}
						});
					}

					public void onFailed(String errorCode) {
					}
				});
		idle();
		UserModelHolder.getInstance().refreshUserModel(app);
	}

	/** Builds the activity with the intent (may be null), runs it to resumed, and waits for the server's answers. */
	public <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/** The intent of the next activity started, which must be of this screen. */
	public Intent started(Class<?> screen) {
		return started(screen.getName());
	}

	public Intent started(String className) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(className, next.getComponent().getClassName());
		return next;
	}

	/** The SMS code the server last sent to the phone. */
	public String smsCode(String phone) {
		return stub.data.getAsJsonObject("smsCodes").getAsJsonObject(phone).get("code").getAsString();
	}

	/** Drags the list down from its top (down) or up at its end, as a finger would, and waits for the answer. */
	public void pull(PullToRefreshListView view, boolean down) {
		ListView lv = view.getRefreshableView();
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		lv.requestLayout(); // a list just refilled can keep its old rows after the selection's layout; one more pass shows the end
		shadowOf(Looper.getMainLooper()).idle();
		float from = down ? 100 : 400, to = down ? 400 : 100;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + (down ? 20 : -20), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
		idle();
	}

	/** Runs the main looper until every proxy request has been answered and its callback has run (10 s at most). */
	public void idle() {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return BaseProxy.pendingRequests() == 0;
			}
		});
	}

	/** Runs the main looper until the condition holds (10 s at most); returns whether it did. */
	public boolean idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					shadowOf(Looper.getMainLooper()).idle();
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(5);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
