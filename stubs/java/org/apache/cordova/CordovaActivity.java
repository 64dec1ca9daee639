package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the app's modified Cordova CordovaActivity (org.apache.cordova; the served
 * Cordova lacks these fields). init() shows a title bar (a back button and activityTitle; none when
 * isHideTitleBar) over a WebView, and loadUrl loads a page into it (subclasses pass launchUrl).
 * The page calls a plugin with cordovaBridge.exec(service, action, argsJson, callbackId); the
 * plugin named by a &lt;feature&gt; in res/xml/config.xml answers through a CallbackContext whose
 * result goes back to the page as cordova.callbackFromNative(callbackId, ok, message). A plugin reaches
 * this activity as cordova.getActivity().
 */
public class CordovaActivity extends Activity {

    /** What a page shows; the starters pass its ordinal as the "SOURCE_TYPE" extra. */
    public enum SOURCETYPE {
        NEWS, SERVICE
    }

    protected String launchUrl;
    protected String activityTitle, ziXunBiaoTi, faBuShiJian;
    protected String mServiceId, mServiceTel, serviceProvider;
    protected String serviceSuperUrl, serviceSuperImage, serviceSuperNav, serviceSuperShareDes;
    protected boolean isHideShare, isHideCollect, isHideTitleBar, isHideComment, isMicroTopic, fromSelf,
            isDisplayTopBar, isRecommendService, superState;
    protected int vtemlateType;

    private WebView appView;
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public void init() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!isHideTitleBar) {
            LinearLayout bar = new LinearLayout(this);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
            TextView back = barText("返回");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            TextView title = barText(activityTitle == null ? "" : activityTitle);
            title.setGravity(Gravity.CENTER);
            bar.addView(back);
            bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(bar);
        }
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.setWebViewClient(new WebViewClient());
        appView.addJavascriptInterface(new Bridge(), "cordovaBridge");
        root.addView(appView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private TextView barText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url == null ? "about:blank" : url);
    }

    /** The activity of the page, as Cordova's CordovaInterface gives it to a plugin. */
    public Activity getActivity() {
        return this;
    }

    /** The plugin a &lt;feature name="service"&gt; of res/xml/config.xml names, made once. */
    CordovaPlugin pluginFor(String service) throws Exception {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin != null) {
            return plugin;
        }
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) {
            return null;
        }
        XmlResourceParser xml = getResources().getXml(id);
        String feature = null;
        for (int ev = xml.getEventType(); ev != XmlResourceParser.END_DOCUMENT; ev = xml.next()) {
            if (ev != XmlResourceParser.START_TAG) {
                continue;
            }
            if ("feature".equals(xml.getName())) {
                feature = xml.getAttributeValue(null, "name");
            } else if ("param".equals(xml.getName()) && service.equals(feature)
                    && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value")).getDeclaredConstructor().newInstance();
                plugin.cordova = this;
                plugins.put(service, plugin);
                return plugin;
            }
        }
        return null;
    }

    /** Hands a result to the page that asked for it. */
    private final CallbackContext.Receiver toPage = new CallbackContext.Receiver() {
        @Override
        public void onSuccess(String callbackId, Object message) {
            send(callbackId, true, message);
        }

        @Override
        public void onError(String callbackId, Object message) {
            send(callbackId, false, message);
        }
    };

    private void send(final String callbackId, final boolean ok, final Object message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + ok + ","
                        + (message instanceof JSONObject ? message.toString() : JSONObject.quote(String.valueOf(message)))
                        + ")";
                appView.evaluateJavascript(js, null);
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public void exec(final String service, final String action, final String args, final String callbackId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallbackContext callback = new CallbackContext(callbackId, toPage);
                    try {
                        CordovaPlugin plugin = pluginFor(service);
                        if (plugin == null || !plugin.execute(action, new JSONArray(args), callback)) {
                            callback.error("unknown action " + service + "." + action);
                        }
                    } catch (Exception e) {
                        callback.error(String.valueOf(e));
                    }
                }
            });
        }
    }
}
