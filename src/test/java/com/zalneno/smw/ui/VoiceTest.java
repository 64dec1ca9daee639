/*
 * Tests the voice search screen, reached from the home page's voice button, where the text
 * SpeechRecognizer returns is read from its preferences under KEY_SPOKEN_TEXT. say writes that
 * text, taps the button and idles the server; each test then checks the input field, the output or
 * error text, the result grid, or the intent the server reports as started. A single match starts
 * PluginActivity, behind LoginActivity when the service needs a login. Several matches fill the
 * grid and none shows a message. Certain phrases put the user's own screens, as fragments, into
 * the voice activity's container.
 */
package com.zalneno.smw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.zalneno.smw.R;
import com.zalneno.smw.TestServer;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.ui.activity.FeedbackActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.VoiceSearchActivity;
import com.zalneno.smw.ui.fragment.MyCollectionFragment;
import com.zalneno.smw.ui.fragment.MyQuestionListFragment;
import com.zalneno.smw.ui.fragment.PointFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Voice search: the spoken text (speech stand-in) is searched and what is found opens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	@Rule
	public TestServer server = new TestServer();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set anew by open before each test.
	 */
	private VoiceSearchActivity voice;

	@Before
	public void open() {
		// Opens the home page and taps its voice button, then builds the voice activity from the
		// intent the server reports as started, the way the app reaches it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_voice_search).performClick(); // on the home page
		voice = Robolectric.buildActivity(VoiceSearchActivity.class, server.started(VoiceSearchActivity.class)).setup().get();
	}

	/** Says the text (the speech stand-in's setting) with a tap on the button, and waits for the answer. */
	private void say(String text) {
		// commit rather than apply, so the text is written before the click reads it.
		app.getSharedPreferences(SpeechRecognizer.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(SpeechRecognizer.KEY_SPOKEN_TEXT, text).commit();
		voice.findViewById(R.id.centerImage).performClick();
		// Lets the search request and its answer run before the test asserts.
		server.idle();
	}

	private TextView text(int id) {
		return (TextView) voice.findViewById(id);
	}

	private Fragment shown() {
		// The fragment the voice screen has placed in its container, or null when there is none.
		return voice.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** A row of the list the shown screen has loaded. */
	private String row(int position) {
		// Casts the item to String, so it only fits lists whose adapter items are strings.
		return (String) ((AdapterView<?>) shown().getView().findViewById(R.id.my_list)).getItemAtPosition(position);
	}

	@Test
	public void oneMatchOpensItAfterTheLoginWhenItNeedsOne() {
		// A single match for 违章查询 opens its page url directly.
		say("违章查询");
		assertEquals("违章查询", text(R.id.et_search_input).getText().toString());
		assertEquals("http://api.platform.example/h5/weizhang/index.html", server.started(PluginActivity.class).getStringExtra("url"));

		// 社保查询 needs a login: LoginActivity comes first, and after a successful login the plugin
		// opens with the service's title.
		say("社保查询");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, server.started(LoginActivity.class)).setup().get();
		((TextView) login.findViewById(R.id.et_username)).setText("13800000000");
		((TextView) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		server.idle();
		assertEquals("社保查询", server.started(PluginActivity.class).getStringExtra("title"));
	}

	@Test
	public void severalMatchesShowInTheGridAndATapOpensOne() {
		// 查询 matches three services; they fill the grid, and a tap on position 2 opens that one.
		say("查询");
		AdapterView<?> grid = (AdapterView<?>) voice.findViewById(R.id.service_list_gridview);
		assertTrue(grid.isShown());
		assertEquals(3, grid.getCount());
		assertEquals("公交查询", ((ServiceInfo) grid.getItemAtPosition(2)).serviceName);
		grid.performItemClick(null, 2, 0);
		assertEquals("公交查询", server.started(PluginActivity.class).getStringExtra("title"));
	}

	@Test
	public void noMatchSaysSo() {
		// A phrase with no match shows the not-found text in the output field.
		say("火星旅行");
		assertTrue(text(R.id.et_search_output).isShown());
		assertEquals("没找到您需要的服务，我们会继续努力的！", text(R.id.et_search_output).getText().toString());

		say("违章查询");
		server.started(PluginActivity.class);
		server.stub.stop(); // the next search fails: it finds nothing, not the last search's service
		say("违章查询");
		assertTrue(text(R.id.et_search_output).isShown());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void wordsInTheLastResultAreSearchedToo() {
		server.idle();
		// Here the listener path is taken directly: the click starts listening, one main-looper
		// task runs, then the recognizer is cancelled and its result is fed to the listener by
		// reflection.
		voice.findViewById(R.id.centerImage).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // listening
		((SpeechRecognizer) ReflectionHelpers.getField(voice, "mIat")).cancel(); // the recognizer delivers this instead:
		((RecognizerListener) ReflectionHelpers.getField(voice, "recognizerListener"))
				.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"违章查询\"}]}]}"), true);
		// The words in the result's ws and cw entries fill the input and are searched like spoken
		// text.
		assertEquals("违章查询", text(R.id.et_search_input).getText().toString());
		server.idle();
		assertEquals("违章查询", server.started(PluginActivity.class).getStringExtra("title"));
	}

	@Test
	public void noSpeechShowsTheRecognizersMessage() {
		// Empty text is expected to end in the no-speech error and to set the button label back.
		say("");
		assertTrue(text(R.id.et_search_error).isShown());
		assertEquals("你好像没有说话\n贴近手机话筒说话，保证声音清晰", text(R.id.et_search_error).getText().toString());
		assertEquals("点一下说话", text(R.id.tx_start_iflv).getText().toString());
	}

	@Test
	public void offlineDisablesTheButtonAndOnlineEnablesIt() {
		// Connectivity is changed through the shadow and announced with the broadcast the screen
		// listens for.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ImageView button = (ImageView) voice.findViewById(R.id.centerImage);
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		server.idle();
		assertFalse(button.isEnabled());
		assertEquals(R.drawable.start_voice_btn_disable, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals("网络无法连接，\n请查看网络连接或稍后重试", text(R.id.et_search_error).getText().toString());
		// The error text must not overlap the content: the content's top must lie at or below the
		// bottom of the error's parent.
		assertTrue(voice.findViewById(R.id.content).getTop() >= ((View) text(R.id.et_search_error).getParent()).getBottom());

		// A connected Wi-Fi network brings back the enabled button and its drawable and hides the
		// error.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		server.idle();
		assertTrue(button.isEnabled());
		assertEquals(R.drawable.start_voice_btn, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertFalse(text(R.id.et_search_error).isShown());
	}

	@Test
	public void specialUrlsOpenTheUsersScreens() {
		// These screens need a signed-in user; each phrase swaps a fragment into the container,
		// while 建议反馈 starts FeedbackActivity instead.
		server.signIn();
		say("我的收藏");
		assertTrue(shown() instanceof MyCollectionFragment);
		assertEquals("有机大米5kg  ￥59.00", row(0));
		say("我的提问");
		assertTrue(shown() instanceof MyQuestionListFragment);
		assertTrue(row(0).startsWith("社保卡丢了怎么补办？"));
		say("我的积分");
		assertTrue(shown() instanceof PointFragment);
		assertEquals("我的积分：120", ((TextView) shown().getView().findViewById(R.id.my_list_title)).getText().toString());
		say("建议反馈");
		server.started(FeedbackActivity.class);
	}
}
