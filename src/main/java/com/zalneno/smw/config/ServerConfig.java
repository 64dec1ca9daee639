/*
 * Resolves server base addresses from fixed tables, and keeps two adjustable settings, an XMPP
 * port and a root override, in a private SharedPreferences file. Each String[][] table is indexed
 * by AppConfig.CURRENT_CITY.ordinal() for the row and by CURRENT_TYPE.ordinal() for the column.
 * The chosen entries are stored in static final fields once, while the class initializes, so most
 * getters only return those fields or append a path to them. The shopping getters index a
 * one-dimensional array by environment alone, as do SUFFIX and PRODUCTION_BEIJING_MESSAGE. init
 * must receive a Context before getXmppPort, changeXmppPort or redirect can reach the preference
 * file; until then they return the default port, write nothing, or hand the URL back unchanged.
 */
package com.zalneno.smw.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static. The mutable shared state is sContext and the public CURRENT_TYPE. Every
 * derived URL is computed when the JVM first initializes the class, which happens on the first
 * call to a static method or the first read of a non-constant static field. That first access
 * therefore also pays for building every table below.
 */
@SuppressWarnings({ "unused", "static-access" })
public class ServerConfig {
    
    // Null until init is called. getPreferences tests it on each call, so before init the
    // preference-backed methods take their fallback paths instead of throwing.
    private static Context sContext = null;
    // Stores the Context for all later preference reads and writes, and a later call replaces it.
    // It has no effect on the URL fields, which are fixed at class initialization whether or not
    // init has run. It does not itself open or create the preference file.
    public static void init(Context context) {
		sContext = context;
	}
    
    // Reads the port saved under prop_xmpp_server_port, and returns DEFAULT_XMPP_PORT in two
    // cases: init has not run, or no port has been saved. After changeXmppPort(5223) with a
    // Context present, this returns 5223, also after a restart, because the value lives in the
    // preference file. Before init it returns the default even if a port was saved in an earlier
    // run.
    public static int getXmppPort() {
		// The store is fetched on every call instead of being kept in a field, so a Context
		// supplied by a late init is picked up from then on.
		SharedPreferences prefs = getPreferences();
		
		// getInt throws ClassCastException if the key holds a value of another type;
		// changeXmppPort, the only writer in this class, stores an int.
		return prefs == null ? DEFAULT_XMPP_PORT : 
			   prefs.getInt("prop_xmpp_server_port", DEFAULT_XMPP_PORT);
	}
	
	// Saves the port so getXmppPort returns it from now on. No range check is made: 0, negative
	// numbers and values above 65535 are stored and later returned exactly as given.
	public static void changeXmppPort(int port) {
		SharedPreferences prefs = getPreferences();
		// Without a Context the call does nothing and reports nothing, so a port set before init
		// is lost.
		if (prefs != null) {
			// commit writes synchronously on the calling thread. Its boolean result is not
			// checked, so the caller is not told when a write fails.
			prefs.edit().putInt("prop_xmpp_server_port", port).commit();
		}
	}
	
	// Shared by the three preference-backed methods. It returns null rather than throwing when no
	// Context is set, which is why getXmppPort, changeXmppPort and redirect each test the result
	// before using it.
	private static SharedPreferences getPreferences() {
		SharedPreferences prefs = null;
		if (sContext != null) {
			// MODE_PRIVATE keeps the file readable only by this app. The file name is used exactly
			// as spelled; any other spelling would open a separate, empty file, and the saved port
			// and root would seem to vanish.
			prefs = sContext.getSharedPreferences("amsg_prefrence", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	// with "prop_server_root" set (e.g. http://127.0.0.1:8686/) a server url keeps its path and takes that root
	public static String redirect(String url) {
		// Like the port methods, this needs init. Without a preference store the root counts as
		// absent, and the URL is returned as it came in.
		SharedPreferences prefs = getPreferences();
		// A missing store and a null url both leave the root empty. getString also returns an
		// empty root when prop_server_root was never set, so all three cases reach the early
		// return. Testing url here also skips the preference read for a null URL.
		String root = prefs == null || url == null ? "" : prefs.getString("prop_server_root", "");
		int host = url == null ? -1 : url.indexOf("://");
		// Two cases return the URL untouched. One is that no root is configured. The other is that
		// the URL has no "://", like a relative "a/b", so there is no authority to replace. A null
		// url also lands here and comes back as null.
		if (root.isEmpty() || host < 0) {
			// The same reference is returned, so callers can pass every URL through here without
			// first checking whether an override exists.
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return root.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}
    
    // whether enable dynamic tabview or not
    public static boolean ENABLE_DYMANIC_TABVIEW = true;

	// The constant order fixes the column index wherever CURRENT_TYPE.ordinal() is used: TEST 0,
	// INTEGRATION 1, PRODUCTION 2. Every table column follows that order. Reordering or inserting
	// a constant would give each environment another environment's URLs. Selecting a fourth
	// constant would index past the three-column rows, and class initialization would fail.
	public enum PROTYPE {
		TEST, INTEGRATION, PRODUCTION
	};
	// Public and not final, but every static final URL field reads it only once, during class
	// initialization. Assigning it later changes only the three shopping getters, which index by
	// it on each call. To move the whole class to another environment, this initializer must hold
	// the wanted value.
	public static PROTYPE CURRENT_TYPE = PROTYPE.PRODUCTION;
	// getXmppPort returns this whenever no preference store is available or no port has been
	// saved. changeXmppPort writes only to the preference file and never alters this value.
	private static final int DEFAULT_XMPP_PORT = 5222;
	// Read only through SUFFIX, at index CURRENT_TYPE.ordinal(). TEST gives "/service/", and
	// INTEGRATION and PRODUCTION give "-". With PRODUCTION selected above, SUFFIX is "-", and like
	// the other derived values it is fixed at class initialization.
	private static String[] SUFFIX_ARRAY = { "/service/", "-", "-", "/service/" };

	// sign service
	public static final String[][] YOUTU_YANQIAN = {
		{
			"http://api.int.platform.example/third/service/getSign", // TEST
			"http://api.int.platform.example/third/service/getSign", // INTEGRATION
			"http://api.platform.example/third/service/getSign" // PRODUCTION
		}
	};
	// 通知订阅分类地址
	public static String[][] TONGZHI_DINGYUE_FENLEI = {
		{
			"http://203.0.113.10/bjappcms/portal/queryType.jspx", // TEST
			"http://203.0.113.10/bjappcms/portal/queryType.jspx", // INTEGRATION
			"http://203.0.113.10/bjappcms/portal/queryType.jspx" // PRODUCTION
		}, {
			"http://203.0.113.10/bjappcms/portal/querySubType.jspx", // 二级分类 // TEST
			"http://203.0.113.10/bjappcms/portal/querySubType.jspx", // INTEGRATION
			"http://203.0.113.10/bjappcms/portal/querySubType.jspx" // PRODUCTION
		}, {
			"http://203.0.113.10/bjappcms/portal/subType.jspx", // 提交订阅类型 // TEST
			"http://203.0.113.10/bjappcms/portal/subType.jspx", // INTEGRATION
			"http://203.0.113.10/bjappcms/portal/subType.jspx" // PRODUCTION
			}
		};
	// 天天发现点赞地址
	public static String[][] FAXIAN_DIANZAN = {
		{
			"http://api.int.platform.example/infomation/news/praise", // TEST
			"http://api.int.platform.example/infomation/news/praise", // INTEGRATION
			"http://api.platform.example/infomation/news/praise" // PRODUCTION
		}, {
			"http://api.int.platform.example/infomation/news/getNewsList", // 天天发现咨询列表的网址 // TEST
			"http://api.int.platform.example/infomation/news/getNewsList", // INTEGRATION
			"http://api.platform.example/infomation/news/getNewsList" // PRODUCTION
		}
	};
	// 新闻咨询的网址
	public static String[][] BEI_JING_NOTIFICATION = {
		{
			"http://region-a.platform.example/bj_information_uat/news/getNewsList", // TEST
			"http://region-a.platform.example/bj_information_uat/news/getNewsList", // INTEGRATION
			"http://region-a.platform.example/bj_information/news/getNewsList" // PRODUCTION
		}
	};
	// 点赞的地址
	public static String[][] BEI_JING_DIANZAN = {
		{
			"http://region-a.platform.example/bj_information_uat/news/praise", // TEST
			"http://region-a.platform.example/bj_information_uat/news/praise", // INTEGRATION
			"http://region-a.platform.example/bj_information/news/praise" // PRODUCTION
		}
	};
	// 北京的新闻地址
	public static String[][] BEI_JING_CHANNEL_LIST = {
		{
			"http://region-a.platform.example/bj_information_uat/news/getChannelList", // TEST
			"http://region-a.platform.example/bj_information_uat/news/getChannelList", // INTEGRATION
			"http://region-a.platform.example/bj_information/news/getChannelList" // PRODUCTION
		}
	};

	// 服务器地址，按城市(AppConfig.CURRENT_CITY)和环境(CURRENT_TYPE)选择
	
	protected static final String SUFFIX = SUFFIX_ARRAY[CURRENT_TYPE.ordinal()];	

	// Single sign-on bases. Each row belongs to one AppConfig.CURRENT_CITY position, counted from
	// 0, and each column to one PROTYPE constant. Every table indexed this way needs a row for
	// each city constant. A short table makes class initialization throw
	// ArrayIndexOutOfBoundsException wrapped in ExceptionInInitializerError, and every later use
	// of the class then throws NoClassDefFoundError. Here row 11 uses region-b hosts, and row 23
	// points INTEGRATION at a testsso path while PRODUCTION keeps the plain sso path.
	private static String[][] PRODUCTION_SSO_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-b.example/sso/service/",
			"https://api.region-b.example/sso/service/"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/", 
			"https://api.region-c.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.region-d.example/sso/service/", 
			"https://api.region-d.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/",
			"https://platform.example/sso/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/sso/service/",
			"https://platform.example/sso/service/"
		},{
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/sso/service/",
			"https://platform.example/sso/service/"
		},{
			"http://172.16.1.70/",
			"http://www.region-e-test.example/sso/service/",
			"https://platform.example/sso/service/"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/sso/service/",
			"https://platform.example/sso/service/"
		},{
			"http://172.16.1.70/",
			"http://region-f-test.platform.example/sso/service/",
			"https://region-f.platform.example/sso/service/"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/sso/service/",
			"https://platform.example/sso/service/"
		},{
			"http://172.16.1.70/",
			"http://region-g.example/testsso/service/",
			"https://region-g.example/sso/service/"
		},{
			"http://172.16.1.70/",
			"http://www.region-h.example/sso/service/",
			"https://www.region-h.example/sso/service/"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/sso/service/",
			"https://platform.example/sso/service/"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/sso/service/",
			"https://platform.example/sso/service/"
		},{
			"http://172.16.1.70/",
			"http://region-g.example/sso/service/",
			"https://region-g.example/sso/service/"
		}
	};

	// Application update bases. getUpdateUrl returns them as is, so the INTEGRATION and PRODUCTION
	// values already carry the file/ path. Most TEST entries end in /home/android with no trailing
	// slash. Rows 22, 23, 24 and 27 end in a bare slash instead, and take their other two columns
	// from their own city hosts rather than the central platform.
	private static String[][] PRODUCTION_UPDATE_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android",
			"http://api.region-b.example/file/",
			"https://api.region-b.example/file/"

		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.region-c.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.region-d.example/file/", 
			"https://api.region-d.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/", 
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/file/",
			"https://api.platform.example/file/"
		},{
			"http://172.16.1.70/home/android",
			"http://api.sandbox.platform.example/file/",
			"https://api.platform.example/file/"
		},{
			"http://172.16.1.70/home/android",
			"http://www.region-e-test.example/file/",
			"https://api.platform.example/file/"
		},{
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/file/",
			"https://api.platform.example/file/"
		}, {
			"http://172.16.1.70/home/android",
			"http://region-f-test.platform.example/file/",
			"https://region-f.platform.example/file/"
		},{
			"http://172.16.1.70/",
			"http://www.region-i.example/file/",
			"https://www.region-i.example/file/"
		},{
			"http://172.16.1.70/",
			"http://www.region-g.example/file/",
			"https://www.region-g.example/file/"
		},{
			"http://172.16.1.70/",
			"http://www.region-h.example/file/",
			"https://www.region-h.example/file/"
		},{
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/file/",
			"https://api.platform.example/file/"
		},{
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/file/",
			"https://api.platform.example/file/"
		},{
			"http://172.16.1.70/",
			"http://www.region-g.example/file/",
			"https://www.region-g.example/file/"
		}
	};
	
	// Bases for getAppUri, getImageUri, getAvatarUrl and getAppUrl, which append third/, image/,
	// image/get/system/avatar/ or nothing. The INTEGRATION and PRODUCTION values stop right after
	// the host with one slash, so the appended text becomes the first path segment. Rows 20, 21
	// and 26 are the only rows whose TEST entry carries /home/android.
	private static String[][] PRODUCTION_HTTP_IMG_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.region-b.example/", 
			"https://api.region-b.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.region-c.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.region-d.example/", 
			"https://api.region-d.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/",
			"https://api.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://www.region-e-test.example/",
			"https://api.platform.example/"
				
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://region-f-test.platform.example/", 
			"https://region-f.platform.example/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		},{
			"http://172.16.1.70/", 
			"http://www.region-g.example/", 
			"https://www.region-g.example/"
		},{
			"http://172.16.1.70/", 
			"http://www.region-h.example/", 
			"https://www.region-h.example/"
		},{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		},{
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/", 
			"https://api.platform.example/"
		},{
			"http://172.16.1.70/", 
			"http://www.region-g.example/", 
			"https://www.region-g.example/"
		}
	};
	// Verification-service bases for getVerifyUrl. Where a row's hosts belong to a city, the
	// service path drops or changes the center_ prefix in step with SUFFIX_SERVICE_ARRAY. Row 11
	// uses an unprefixed verifyserver path, matching that row's empty prefixes. Row 23 uses lo_
	// for INTEGRATION and ly_ for PRODUCTION, and row 27 uses wp_ in both, matching their entries
	// there. A prefix edited here without the matching entry there leaves the two out of step.
	private static String[][] PRODUCTION_VERIFY_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-b.example/verifyserver/service/",
			"https://api.region-b.example/verifyserver/service/"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.region-c.example/verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.region-d.example/verifyserver/service/", 
			"https://api.region-d.example/verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/", 
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/",
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/center_verifyserver/service/",
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/",
			"http://www.region-e-test.example/center_verifyserver/service/",
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/center_verifyserver/service/",
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://region-f-test.platform.example/verifyserver/service/", 
			"https://region-f.platform.example/verifyserver/service/"
				
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/",
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-g.example/lo_verifyserver/service/",
			"https://www.region-g.example/ly_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-h.example/verifyserver/service/",
			"https://www.region-h.example/verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_verifyserver/service/",
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/center_verifyserver/service/",
			"https://api.platform.example/center_verifyserver/service/"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-j.example/wp_verifyserver/service/", 
			"https://www.region-j.example/wp_verifyserver/service/"
		}
	};
	// User-service bases for getUserUrl. Rows on the central host use a center_userservice path.
	// Row 14 moves only PRODUCTION to a region-c host with no prefix. Row 15 uses region-d hosts
	// in both non-TEST columns. Row 23 splits into lo_ and ly_, and row 27 carries the wp_ prefix.
	private static String[][] PRODUCTION_USERSERVICE_SERVER_ARRAY = {
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.region-b.example/userservice/service/", 
			"https://api.region-b.example/userservice/service/"

		}, {
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.region-c.example/userservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-d.example/userservice/service/",
			"https://api.region-d.example/userservice/service/"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://www.region-e-test.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/home/android",
			"http://region-f-test.platform.example/userservice/service/",
			"https://region-f.platform.example/userservice/service/"
				
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-g.example/lo_userservice/service/",
			"https://www.region-g.example/ly_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-h.example/userservice/service/",
			"https://www.region-h.example/userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		},{
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-j.example/wp_userservice/service/", 
			"https://www.region-j.example/wp_userservice/service/"
		}
	};
	// Push-service bases for getPushUrl. Outside the TEST column, every entry stops at pushserver-
	// and ends in a hyphen rather than a slash. Whatever a caller appends therefore continues that
	// path segment instead of starting a new one. The TEST entries end in a slash or in
	// /home/android. Central rows add the center_ prefix, while city rows such as 11 and 15 leave
	// it out.
	private static String[][] PRODUCTION_PUSH_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/",
			"http://api.region-b.example/pushserver-",
			"https://api.region-b.example/pushserver-"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_pushserver-",
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-", 
			"https://api.region-c.example/pushserver-"
		}, {
			"http://172.16.1.70/",
			"http://api.region-d.example/pushserver-",
			"https://api.region-d.example/pushserver-"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-",
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-",
			"https://api.platform.example/center_pushserver-"
		},{
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/center_pushserver-",
			"https://api.platform.example/center_pushserver-"
		},{
			"http://172.16.1.70/",
			"http://www.region-e-test.example/center_pushserver-",
			"https://api.platform.example/center_pushserver-"
		},{
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/center_pushserver-",
			"https://api.platform.example/center_pushserver-"
		},{
			"http://172.16.1.70/home/android",
			"http://region-f-test.platform.example/pushserver-",
			"https://region-f.platform.example/pushserver-"
		},{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_pushserver-",
			"https://api.platform.example/center_pushserver-"
		},{
			"http://172.16.1.70/", 
			"http://www.region-g.example/pushserver-",
			"https://www.region-g.example/pushserver-"
		},{
			"http://172.16.1.70/", 
			"http://www.region-h.example/pushserver-",
			"https://www.region-h.example/pushserver-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_pushserver-",
			"https://api.platform.example/center_pushserver-"
		},{
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/center_pushserver-",
			"https://api.platform.example/center_pushserver-"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-j.example/pushserver-", 
			"https://www.region-j.example/pushserver-"
		}
	};	
	// Bases for getThirdUrl. Rows fully on the central host hold the same center_userservice paths
	// as the user-service table, so for those cities getThirdUrl and getUserUrl return the same
	// base. City rows such as 11, 15, 21 and 24 point at a separate thirdservice path instead.
	private static String[][] PRODUCTION_THIRD_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-b.example/thirdservice/service/",
			"https://api.region-b.example/thirdservice/service/"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/", 
			"https://api.region-c.example/thirdservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-d.example/thirdservice/service/",
			"https://api.region-d.example/thirdservice/service/"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		},{
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		},{
			"http://172.16.1.70/",
			"http://www.region-e-test.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		},{
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		},{
			"http://172.16.1.70/home/android",
			"http://region-f-test.platform.example/thirdservice/service/",
			"https://region-f.platform.example/thirdservice/service/"
				
		},{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		},{
			"http://172.16.1.70/", 
			"http://www.region-g.example/lo_thirdservice/service/",
			"https://www.region-g.example/ly_thirdservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-h.example/thirdservice/service/",
			"https://www.region-h.example/thirdservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		},{
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/center_userservice/service/",
			"https://api.platform.example/center_userservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-j.example/wp_thirdservice/service/", 
			"https://www.region-j.example/wp_thirdservice/service/"
		}
	};	
	// Points-service bases for getPointUrl. As in the push table, the non-TEST entries end in a
	// hyphen. More rows leave the central host here than in most tables. Row 13 sends PRODUCTION
	// to a gy_ path, and row 16 uses bj_points_uat for INTEGRATION and bj_points for PRODUCTION.
	// Rows 20, 25 and 26 keep INTEGRATION central but move PRODUCTION to wh_, yc_ and rs_ paths.
	private static String[][] PRODUCTION_POINTS_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/",
			"http://api.region-b.example/points-",
			"https://api.region-b.example/points-"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://region-k.platform.example/gy_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-", 
			"https://api.region-c.example/points-"
		}, {
			"http://172.16.1.70/",
			"http://api.region-d.example/points-",
			"https://api.region-d.example/points-"

		}, {
			"http://172.16.1.70/", 
			"http://www.region-a.example/bj_points_uat-", 
			"https://www.region-a.example/bj_points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-",
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/center_points-",
			"https://api.platform.example/center_points-"
		}, {
			"http://172.16.1.70/",
			"http://www.region-e-test.example/center_points-",
			"https://www.region-e.example/center_points-"
		}, {
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/center_points-",
			"https://www.region-l.example/wh_points-"
		}, {
			"http://172.16.1.70/home/android", 
			"http://region-f-test.platform.example/points-", 
			"https://region-f.platform.example/points-"
				
		},{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-",
			"https://api.platform.example/center_points-"
		},{
			"http://172.16.1.70/", 
			"http://www.region-g.example/lo_points-",
			"https://www.region-g.example/ly_points-"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-h.example/points-",
			"https://www.region-h.example/points-"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_points-",
			"https://region-m.platform.example/yc_points-"
		},{
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/center_points-",
			"https://www.region-n.example/rs_points-"
		}, {
			"http://172.16.1.70/", 
			"http://www.region-j.example/wp_points-", 
			"https://www.region-j.example/wp_points-"
		}
	};
	// Bases behind eight getters: weather, search, complaint, operation, mobile operation, mobile
	// service, question and CSP service. Changing a row moves all eight at once for that city, and
	// giving one of them its own host needs a separate table and field. Rows 13, 20, 25 and 26
	// keep INTEGRATION central but send PRODUCTION to gy_, wh_, yc_ and rs_ paths. Row 18 pairs
	// the sandbox host with a region-o PRODUCTION host.
	private static String[][] PRODUCTION_HTTP_CSP_API_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-b.example/cspservice/service/",
			"https://api.region-b.example/cspservice/service/"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://region-k.platform.example/gy_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.region-c.example/cspservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-d.example/cspservice/service/",
			"https://api.region-d.example/cspservice/service/"

		}, {
			"http://172.16.1.70/", 
			"http://www.region-a.example/bj_cspservice_uat/service/", 
			"https://www.region-a.example/bj_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/",
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/center_cspservice/service/",
			"https://region-o.platform.example/cspservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://www.region-e-test.example/center_cspservice/service/",
			"https://www.region-e.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/center_cspservice/service/",
			"https://www.region-l.example/wh_cspservice/service/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://region-f-test.platform.example/cspservice/service/", 
			"https://region-f.platform.example/cspservice/service/"
				
		}, {
			"http://172.16.1.70/", 
			"http://www.region-i.example/qhd_cspservice/service/", 
			"https://www.region-i.example/qhd_cspservice/service/"
		},
		{
			"http://172.16.1.70/", 
			"http://www.region-g.example/lo_cspservice/service/", 
			"https://www.region-g.example/ly_cspservice/service/"
		},{
			"http://172.16.1.70/", 
			"http://www.region-h.example/cspservice/service/", 
			"https://www.region-h.example/cspservice/service/"
		},{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/",
			"https://region-m.platform.example/yc_cspservice/service/"
		},
		{
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://www.region-n.example/rs_cspservice/service/"
		}, 
		{
			"http://172.16.1.70/", 
			"http://www.region-j.example/wp_cspservice/service/", 
			"https://www.region-j.example/wp_cspservice/service/"
		}
	};
	// Bases for getCouponUrl. Row 0 is the only row pointing at a coupon path. From row 1 on, each
	// entry equals the entry in the same place of the CSP table, so those cities get the same base
	// from getCouponUrl and getCspServiceUrl. A change meant for both has to be made in both
	// tables.
	private static String[][] PRODUCTION_HTTP_COUPON_API_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/coupon/", 
			"https://api.platform.example/coupon/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-b.example/cspservice/service/",
			"https://api.region-b.example/cspservice/service/"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://region-k.platform.example/gy_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://api.region-c.example/cspservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-d.example/cspservice/service/",
			"https://api.region-d.example/cspservice/service/"

		}, {
			"http://172.16.1.70/", 
			"http://www.region-a.example/bj_cspservice_uat/service/", 
			"https://www.region-a.example/bj_cspservice/service/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/",
			"https://api.platform.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/center_cspservice/service/",
			"https://region-o.platform.example/cspservice/service/"
		}, {
			"http://172.16.1.70/",
			"http://www.region-e-test.example/center_cspservice/service/",
			"https://www.region-e.example/center_cspservice/service/"
		}, {
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/center_cspservice/service/",
			"https://www.region-l.example/wh_cspservice/service/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://region-f-test.platform.example/cspservice/service/", 
			"https://region-f.platform.example/cspservice/service/"
				
		}, {
			"http://172.16.1.70/", 
			"http://www.region-i.example/qhd_cspservice/service/", 
			"https://www.region-i.example/qhd_cspservice/service/"
		},
		{
			"http://172.16.1.70/", 
			"http://www.region-g.example/lo_cspservice/service/", 
			"https://www.region-g.example/ly_cspservice/service/"
		},{
			"http://172.16.1.70/", 
			"http://www.region-h.example/cspservice/service/", 
			"https://www.region-h.example/cspservice/service/"
		},{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/center_cspservice/service/",
			"https://region-m.platform.example/yc_cspservice/service/"
		},
		{
			"http://172.16.1.70/home/android", 
			"http://api.int.platform.example/center_cspservice/service/", 
			"https://www.region-n.example/rs_cspservice/service/"
		}, 
		{
			"http://172.16.1.70/", 
			"http://www.region-j.example/wp_cspservice/service/", 
			"https://www.region-j.example/wp_cspservice/service/"
		}
	};
	// Information-business bases for getVoiceInfoBissnessUrl, ending in a hyphen like the push and
	// points tables. Row 13 sends PRODUCTION to a gy_ path with DCMS in its name, and row 25 uses
	// a yc_ DCMS path in both non-TEST columns. Row 22 uses the central production host over plain
	// http for INTEGRATION, not the int host.
	private static String[][]PRODUCTION_HTTP_VOICE_API_SERVER_ARRAY={
		{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.region-b.example/informationbusiness-",
			"https://api.region-b.example/informationbusiness-"

		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://region-k.platform.example/gy_informationbusinessDCMS-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.region-c.example/informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.region-d.example/informationbusiness-",
			"https://api.region-d.example/informationbusiness-"

		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://www.region-e-test.example/center_informationbusiness-",
			"https://www.region-e.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},{
			"http://172.16.1.70/", 
			"http://region-f-test.platform.example/informationbusiness-", 
			"https://region-f.platform.example/informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://api.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},
		{
			"http://172.16.1.70/",
			"http://www.region-g.example/lo_informationbusiness-",
			"https://www.region-g.example/ly_informationbusiness-"
		},{
			"http://172.16.1.70/",
			"http://www.region-h.example/informationbusiness-",
			"https://www.region-h.example/informationbusiness-"
		},
		{
			"http://172.16.1.70/",
			"http://region-m.platform.example/yc_informationbusinessDCMS-",
			"https://region-m.platform.example/yc_informationbusinessDCMS-"
		},
		{
			"http://172.16.1.70/",
			"http://api.int.platform.example/center_informationbusiness-",
			"https://api.platform.example/center_informationbusiness-"
		},
		{
			"http://172.16.1.70/", 
			"http://www.region-j.example/wp_informationbusiness-", 
			"https://www.region-j.example/wp_informationbusiness-"
		}
	};
	// Statistics upload endpoints. Unlike the other tables, each entry is a complete path ending
	// in analy/upload, not a base to extend, and the TEST entry names its own port. Every row
	// holds the same three values, so the result depends only on CURRENT_TYPE. The city lookup
	// must still succeed, so this table needs as many rows as the others.
	private static String[][]PRODUCTION_HTTP_STATISTIC_SERVER_ARRAY={
		{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
						
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		},{
			"http://10.0.5.27:1337/analy/upload",
			"http://uas.int.platform.example/analy/upload",
			"https://uas.platform.example/analy/upload"
		}
	};
	// Payment-platform bases for getPayUrl, on a pay host separate from the shared API host. Fewer
	// rows vary by city than in the service tables. Row 14 moves only PRODUCTION to a region-c
	// host, and row 21 moves only INTEGRATION to a region-f test host. The remaining rows,
	// including 11 and 15, stay on the central pay host.
	private static String[][] PRODUCTION_PAY_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://api.region-c.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/home/android",
			"http://region-f-test.platform.example/payPlatform/service/",
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		},{
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		},{
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}, {
			"http://172.16.1.70/home/android",
			"http://pay.int.platform.example/payPlatform/service/",
			"https://pay.platform.example/payPlatform/service/"
		},{
			"http://172.16.1.70/", 
			"http://pay.int.platform.example/payPlatform/service/", 
			"https://pay.platform.example/payPlatform/service/"
		}
	};
	// Application-management bases for getPermissionUrl. Every non-TEST entry ends in an appmgmt
	// path with no city prefix, so cities differ here only by host. Row 20 uses a region-l host
	// for both INTEGRATION and PRODUCTION. Row 26 pairs region-l for INTEGRATION with region-n for
	// PRODUCTION, and row 27 stays on the central host.
	private static String[][] PRODUCTION_HTTP_AUTHOR_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-b.example/appmgmt/",
			"https://api.region-b.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.region-c.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.region-d.example/appmgmt/", 
			"https://api.region-d.example/appmgmt/"
		}, {
			"http://172.16.1.70/",
			"http://api.int.platform.example/appmgmt/",
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/",
			"http://api.int.platform.example/appmgmt/",
			"https://api.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/appmgmt/",
			"https://region-o.platform.example/appmgmt/"
		}, {
			"http://172.16.1.70/",
			"http://www.region-e-test.example/appmgmt/",
			"https://www.region-e.example/appmgmt/"
		}, {
			"http://172.16.1.70/home/android",
			"http://www.region-l.example/appmgmt/",
			"https://www.region-l.example/appmgmt/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://region-f-test.platform.example/appmgmt/", 
			"https://region-f.platform.example/appmgmt/"
				
		},{
			"http://172.16.1.70/",
			"http://www.region-i.example/appmgmt/",
			"https://www.region-i.example/appmgmt/"
		}, {
			"http://172.16.1.70/",
			"http://www.region-g.example/appmgmt/",
			"https://www.region-g.example/appmgmt/"
		},{
			"http://172.16.1.70/",
			"http://www.region-h.example/appmgmt/",
			"https://www.region-h.example/appmgmt/"
		},{
			"http://172.16.1.70/",
			"http://api.int.platform.example/appmgmt/",
			"https://region-m.platform.example/appmgmt/"
		},{
			"http://172.16.1.70/home/android",
			"http://www.region-l.example/appmgmt/",
			"https://www.region-n.example/appmgmt/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/appmgmt/", 
			"https://api.platform.example/appmgmt/"
		}
	};
	// Bases for getDCPayUrl. Rows 16 and 17 use the central host over plain http without the int
	// label for INTEGRATION, and row 16 then sends PRODUCTION to a bj_dcpay path. Row 13 keeps
	// INTEGRATION central while PRODUCTION goes to a gy_dcpay path. Row 23 follows the lo_/ly_
	// split seen in the service tables.
	private static String[][] PRODUCTION_HTTP_DCPAY_SERVER_ARRAY = { 
		{
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-b.example/dcpay/",
			"https://api.region-b.example/dcpay/"

		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://region-k.platform.example/gy_dcpay/"
		}, {
			"http://172.16.1.70/", 
			"http://api.int.platform.example/dcpay/", 
			"https://api.region-c.example/dcpay/"
		}, {
			"http://172.16.1.70/",
			"http://api.region-d.example/dcpay/",
			"https://api.region-d.example/dcpay/"

		}, {
			"http://172.16.1.70/",
			"http://api.platform.example/dcpay/",
			"https://www.region-a.example/bj_dcpay/"
		}, {
			"http://172.16.1.70/",
			"http://api.platform.example/dcpay/",
			"https://api.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/",
			"http://api.sandbox.platform.example/dcpay/",
			"https://region-o.platform.example/dcpay/"
		}, {
			"http://172.16.1.70/",
			"http://www.region-e-test.example/dcpay/",
			"https://www.region-e.example/dcpay/"
		}, {
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/dcpay/",
			"https://www.region-l.example/wh_dcpay/"
		}, {
			"http://172.16.1.70/home/android", 
			"http://region-f-test.platform.example/dcpay/", 
			"https://region-f.platform.example/dcpay/"
				
		}, {
			"http://172.16.1.70/",
			"http://www.region-i.example/qhd_dcpay/",
			"https://www.region-i.example/qhd_dcpay/"
		}, {
			"http://172.16.1.70/",
			"http://www.region-g.example/lo_dcpay/",
			"https://www.region-g.example/ly_dcpay/"
		},{
			"http://172.16.1.70/",
			"http://www.region-h.example/dcpay/",
			"https://www.region-h.example/dcpay/"
		},
		{
			"http://172.16.1.70/",
			"http://api.int.platform.example/dcpay/",
			"https://region-m.platform.example/yc_dcpay/"
		},
		{
			"http://172.16.1.70/home/android",
			"http://api.int.platform.example/dcpay/",
			"https://www.region-n.example/rs_dcpay/"
		},
		{
			"http://172.16.1.70/",
			"http://www.region-j.example/wp_dcpay/",
			"https://www.region-j.example/wp_dcpay/"
		}

	};
	// These lookups run once, top to bottom, while the class initializes. Each value stays fixed
	// for the life of the process, whatever happens to CURRENT_TYPE afterwards. Each field must
	// stay below its array, because Java treats a static initializer that names a later field by
	// simple name as an illegal forward reference. For CURRENT_CITY at ordinal 11 with PRODUCTION,
	// this one selects the region-b sso/service base.
	public static final String PRODUCTION_SSO_SERVER = PRODUCTION_SSO_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// getAppUri, getImageUri and getAvatarUrl extend this base, and getAppUrl returns it bare.
	public static final String PRODUCTION_HTTP_IMG_SERVER = PRODUCTION_HTTP_IMG_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// Already ends in file/ for INTEGRATION and PRODUCTION, and getUpdateUrl adds nothing to it.
	public static final String PRODUCTION_UPDATE_SERVER = PRODUCTION_UPDATE_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// Not a complete path segment in INTEGRATION or PRODUCTION: for row 0 it ends in
	// center_pushserver-.
	public static final String PRODUCTION_PUSH_SERVER =  PRODUCTION_PUSH_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// For row 0 in PRODUCTION this selects the central center_points- base; for row 16 it selects
	// the bj_points- base.
	public static final String PRODUCTION_POINTS_SERVER =  PRODUCTION_POINTS_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// Same as PRODUCTION_USERSERVICE_SERVER for rows that stay on the central host; city rows such
	// as 11 select a thirdservice path.
	public static final String PRODUCTION_THIRD_SERVER =  PRODUCTION_THIRD_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// For row 23 in PRODUCTION this selects the ly_userservice/service/ base on the region-g host.
	public static final String PRODUCTION_USERSERVICE_SERVER =  PRODUCTION_USERSERVICE_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// For row 11 the value has no center_ prefix, in line with that row's empty SUFFIX_SERVICE
	// entries.
	public static final String PRODUCTION_VERIFY_SERVER = PRODUCTION_VERIFY_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// Ends in a hyphen outside TEST, like the push and points values.
	public static final String PRODUCTION_HTTP_VOICE_API_SERVER = PRODUCTION_HTTP_VOICE_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// Only CURRENT_TYPE changes this value, because every statistics row is identical; with
	// PRODUCTION it is the uas host's analy/upload endpoint.
	public static final String PRODUCTION_HTTP_STATISTIC_SERVER = PRODUCTION_HTTP_STATISTIC_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	public static final String PRODUCTION_HTTP_PAY_SERVER = PRODUCTION_PAY_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// One value behind eight getters, listed at the CSP table.
	public static final String PRODUCTION_HTTP_CSP_API_SERVER = PRODUCTION_HTTP_CSP_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// Differs from PRODUCTION_HTTP_CSP_API_SERVER only for a city at row 0 outside TEST, where it
	// selects the coupon/ base.
	public static final String PRODUCTION_HTTP_COUPON_API_SERVER = PRODUCTION_HTTP_COUPON_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// For row 16 in PRODUCTION this selects the bj_dcpay base; in INTEGRATION that row uses the
	// central host.
	public static final String PRODUCTION_HTTP_DCPAY_SERVER = PRODUCTION_HTTP_DCPAY_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// Backs getPermissionUrl; the name refers to the application-management table, not to a
	// permissions table.
	public static final String PRODUCTION_HTTP_AUTHOR_SERVER = PRODUCTION_HTTP_AUTHOR_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	// Returns the value fixed at class initialization. None of the getters passes its result
	// through redirect, so a prop_server_root setting changes a URL only when a caller applies
	// redirect to it.
	public static String getVerifyUrl() {
		return PRODUCTION_VERIFY_SERVER ;
	}
	// The only getter backed by the separate pay host; for row 0 in PRODUCTION the base ends in
	// payPlatform/service/.
	public static String getPayUrl() {
		return PRODUCTION_HTTP_PAY_SERVER ;
	}

	// Returns a base ending in a hyphen. For rows 13, 16, 20, 25 and 26, PRODUCTION points at city
	// hosts here even where other services stay central.
	public static String getPointUrl() {
		return PRODUCTION_POINTS_SERVER ;
	}
	// Backed by the application-management table, not by a table named after permissions.
	public static String getPermissionUrl(){
		return PRODUCTION_HTTP_AUTHOR_SERVER;
	}
	// One of eight getters that return PRODUCTION_HTTP_CSP_API_SERVER, so weather requests share a
	// host with search, complaints and the other CSP getters.
	public static String getWeatherUrl() {
		return PRODUCTION_HTTP_CSP_API_SERVER ;
	}
	
	// Unlike the table-backed getters, this one looks up its base at call time and by CURRENT_TYPE
	// alone. Every city gets the same host, and an assignment to CURRENT_TYPE after class load
	// takes effect here. The fixed path is appended to a base that ends in a slash, leaving one
	// slash between them. The array is declared far below, which a method body may reference
	// freely.
	public static String getShoppingUrl() {
		return PRODUCTION_SHOPPING_SERVER_ARRAY[CURRENT_TYPE.ordinal()]+"leimingtech-front/goods/getWebCodeTag" ;
	}

	// Uses the same call-time base as getShoppingUrl with the m/authc/buyer/address path appended,
	// so it also follows later changes to CURRENT_TYPE.
	public static String getAddressUrl() {
		return PRODUCTION_SHOPPING_SERVER_ARRAY[CURRENT_TYPE.ordinal()]+"leimingtech-front/m/authc/buyer/address" ;
	}

	// Same base and lookup as getAddressUrl, differing only in the favoriteGoods path at the end.
	public static String getCollectionUrl() {
		return PRODUCTION_SHOPPING_SERVER_ARRAY[CURRENT_TYPE.ordinal()]+"leimingtech-front/m/authc/buyer/favoriteGoods" ;
	}
	
	// For a city at row 14 the value depends on the environment: INTEGRATION gives the central
	// center_userservice base and PRODUCTION a region-c host.
	public static String getUserUrl() {
		return PRODUCTION_USERSERVICE_SERVER ;
	}
	// Returns the push base unfinished; outside TEST it ends in a hyphen.
	public static String getPushUrl() {
		return PRODUCTION_PUSH_SERVER ;
	}
	// Same value as getWeatherUrl; the search host cannot be changed here without moving the other
	// CSP getters too.
	public static String getSearchUrl() {
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	
	// In TEST the value is only the test host and a slash, with no sso path. INTEGRATION and
	// PRODUCTION end in sso/service/.
	public static String getSSOUrl(){
		return PRODUCTION_SSO_SERVER;
	}
	
	// PRODUCTION_ORDER_SERVER is computed near the end of the class, after the other derived
	// fields. A method may name it here because declaration order binds only field initializers.
	public static String getOrderUrl(){
		return PRODUCTION_ORDER_SERVER;
	}
	
	// Reward base. In row 0, INTEGRATION uses an h5.int host, while the order table's row 0 uses
	// h5 without int.
	public static String getRewardUrl() {
		return PRODUCTION_REWARD_SERVER;
	}
	// Returns the dcpay base; for row 23 it is lo_dcpay in INTEGRATION and ly_dcpay in PRODUCTION.
	public static String getDCPayUrl(){
		return PRODUCTION_HTTP_DCPAY_SERVER;
	}
	// Returns PRODUCTION_UGC_SERVER. Its TEST value is the bare test host, and the other columns
	// end in ugc/service/.
	public static String getUGCUrl(){
		return PRODUCTION_UGC_SERVER;
	}
	// 意见反馈
	public static String getComplainUrl() {
		// Complaint requests share the CSP base with the other seven CSP getters.
		return PRODUCTION_HTTP_CSP_API_SERVER ;
	}
	// Appends third/ with no leading slash and relies on the image base's trailing slash. For row
	// 0 in PRODUCTION the result ends in the host followed by /third/.
	public static String getAppUri() {
		return PRODUCTION_HTTP_IMG_SERVER + "third/";
	}
	// Another alias of the CSP base, so operation requests reach the same host as weather and
	// search.
	public static String getOperationUrl() {
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}

	// Same value as getOperationUrl; the mobile and plain operation calls cannot be separated
	// through this class.
	public static String getMobileOperationUrl() {
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	// Also returns the CSP base unchanged.
	public static String getMobileServiceUrl() {
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	// Also returns the CSP base; question requests share its host with the other seven.
	public static String getQuestionUrl() {
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	// 应用升级
	public static String getUpdateUrl() {
		// Returns the update base without adding GET_UPDATE_FILE, because the non-TEST update
		// values already end in file/.
		return PRODUCTION_UPDATE_SERVER;
	}
	// 图片
	public static String getImageUri() {
		// Built on each call from a literal equal to IMAGE_API. The literal does not read the
		// constant, so editing the constant leaves this result unchanged.
		return PRODUCTION_HTTP_IMG_SERVER + "image/";
	}
	public static String getAvatarUrl(){
		// Appends image/get/system/avatar/ to the same base. Like getImageUri, it uses a literal
		// equal to GET_AVATAR_API instead of the constant.
		return PRODUCTION_HTTP_IMG_SERVER+"image/get/system/avatar/";
	}
	// Returns the image base without the third/ segment that getAppUri adds.
	public static String getAppUrl(){
		return PRODUCTION_HTTP_IMG_SERVER ;
	}
	
	// For row 21 in PRODUCTION this is the thirdservice/service/ path on the region-f host.
	public static String getThirdUrl() {
		return PRODUCTION_THIRD_SERVER;
	}
	
	// Returns the information-business base, which ends in a hyphen; for row 25 both non-TEST
	// columns give the same yc_ DCMS path.
	public static String getVoiceInfoBissnessUrl(){
		return PRODUCTION_HTTP_VOICE_API_SERVER;
	}
	// Eighth alias of the CSP base. getCouponUrl returns the same value for every city except row
	// 0 outside TEST.
	public static String getCspServiceUrl() {
		return PRODUCTION_HTTP_CSP_API_SERVER ;
	}
	// Returns the coupon table's value; only that table's row 0 points at a coupon path.
	public static String getCouponUrl() {
		return PRODUCTION_HTTP_COUPON_API_SERVER ;
	}
	// Same text as the literal appended in getAvatarUrl. The two are not linked, so a change to
	// one needs the same change to the other.
	protected static final String GET_AVATAR_API = "image/get/system/avatar/";
	// Same text as the path already inside the non-TEST update values.
	protected static final String GET_UPDATE_FILE = "file/";
	// Matches the literal used by getImageUri; as with GET_AVATAR_API, the two must be edited
	// together.
	protected static final String IMAGE_API = "image/";
	// Order-page bases for getOrderUrl. Central rows use the h5 host for both INTEGRATION and
	// PRODUCTION, with no separate int host. Row 11 uses region-b h5 hosts. Row 18 pairs a sandbox
	// host for INTEGRATION with the bare platform host for PRODUCTION. Rows 23 and 27 use city www
	// hosts.
	private static String[][] PRODUCTION_ORDER_SERVER_ARRAY = {
		{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.region-b.example/",
			"https://h5.region-b.example/"

		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.region-c.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.region-d.example/",
			"https://h5.region-d.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		},{
			"http://172.16.1.70/",
			"http://sandbox.platform.example/",
			"https://platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.region-e-test.example/",
			"https://h5.region-e.example/"
		},
		{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},
		{
			"http://172.16.1.70/", 
			"http://region-f-test.platform.example/", 
			"https://region-f.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://www.region-g.example/",
			"https://www.region-g.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.region-h.example/",
			"https://h5.region-h.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},
		{
			"http://172.16.1.70/",
			"http://www.region-j.example/",
			"https://www.region-j.example/"
		}
	};
	// Reward-page bases for getRewardUrl. Most rows match the order table, with three differences.
	// Row 0 uses an h5.int host for INTEGRATION. No row uses the region-b hosts that the order
	// table has. The sandbox row sends PRODUCTION to a region-o host instead of the bare platform
	// host.
	private static String[][] PRODUCTION_REWARD_SERVER_ARRAY = {
		{
			"http://172.16.1.70/",
			"http://h5.int.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.region-c.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.region-d.example/",
			"https://h5.region-d.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		
		}, {
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://sandbox.platform.example/",
			"https://region-o.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.region-e-test.example/",
			"https://h5.region-e.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/", 
			"http://region-f-test.platform.example/", 
			"https://region-f.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://www.region-g.example/",
			"https://www.region-g.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.region-h.example/",
			"https://h5.region-h.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},{
			"http://172.16.1.70/",
			"http://h5.platform.example/",
			"https://h5.platform.example/"
		},
		{
			"http://172.16.1.70/",
			"http://www.region-j.example/",
			"https://www.region-j.example/"
		}
	};
	// User-content bases for getUGCUrl. Every row except row 16 repeats the central main host in
	// both non-TEST columns, so for most cities the row lookup makes no difference. Row 16 uses a
	// bj_ugc path on the region-a host in both.
	private static String[][] PRODUCTION_UGC_SERVER_ARRAY = {
		{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		
		}, {
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		
		}, {
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		
		}, {
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		
		}, {
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		
		}, {
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		
		}, {
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://www.region-a.example/bj_ugc/service/",
			"https://www.region-a.example/bj_ugc/service/"
		
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},
		{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},
		{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},
		{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},
		{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},
		{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},
		{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},
		{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		},
		{
			"http://172.16.1.70/",
			"http://main.int.platform.example/center_ugc/service/",
			"https://main.platform.example/center_ugc/service/"
		}
	};
	// One-dimensional and indexed only by CURRENT_TYPE.ordinal(), at call time, in the three
	// shopping getters. It needs one entry per PROTYPE constant. A constant without an entry would
	// make those getters throw ArrayIndexOutOfBoundsException once it is selected.
	private static String[] PRODUCTION_SHOPPING_SERVER_ARRAY = {
			"http://172.16.1.70/",
			"http://h5.int.platform.example/",
			"https://h5.platform.example/"
	};
	// These three derived fields work like the earlier block but sit below their arrays, as the
	// forward-reference rule requires. Each is fixed during class initialization.
	public static final String PRODUCTION_ORDER_SERVER=PRODUCTION_ORDER_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// For row 0 in INTEGRATION this selects the h5.int host.
	public static  final String PRODUCTION_REWARD_SERVER=PRODUCTION_REWARD_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// For row 16 this selects the bj_ugc base in both INTEGRATION and PRODUCTION.
	public static final String PRODUCTION_UGC_SERVER = PRODUCTION_UGC_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// Path prefix per city and environment, matching the prefix built into the service paths of
	// the same row in the verification and user-service tables. It is center_ for central hosts,
	// empty where a city host has unprefixed paths, and a city code such as lo_/ly_ in row 23 or
	// wp_ in row 27. Each inner row ends with a trailing comma after its third element, which Java
	// allows, so every row still has three entries.
	private static String[][] SUFFIX_SERVICE_ARRAY = {
		{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		
		},{
			"center_",
			"center_",
			"center_",
		
		},{
			"",
			"",
			"",
		},{
			"center_",
			"center_",
			"center_",
		
		},{
			"center_",
			"center_",
			"center_",
		
		},{
			"center_",
			"center_",
			"",
		
		},{
			"center_",
			"",
			"",
		
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"",
			"",
		},{
			"center_",
			"center_",
			"center_",
		
		},{
			"center_",
			"lo_",
			"ly_",
		},{
			"center_",
			"",
			"",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"center_",
			"center_",
		},{
			"center_",
			"wp_",
			"wp_",
		}
	};
	// Fixed at class initialization. With CURRENT_CITY at ordinal 23 and PRODUCTION this is "ly_",
	// the same prefix used by that row's PRODUCTION verification and user-service paths.
	public static final String SUFFIX_SERVICE = SUFFIX_SERVICE_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	// Indexed by environment only, so every city gets the same value. TEST and INTEGRATION share
	// one host, and only PRODUCTION differs.
	private static String[] PRODUCTION_BEIJING_MESSAGE_ARRAY = {
		"http://203.0.113.10/",
		"http://203.0.113.10/",
		"https://region-a.platform.example/"
	};
	// Fixed at class initialization like the other derived values; with PRODUCTION it selects the
	// region-a platform host.
	public static final String PRODUCTION_BEIJING_MESSAGE = PRODUCTION_BEIJING_MESSAGE_ARRAY[CURRENT_TYPE.ordinal()];
	
}
