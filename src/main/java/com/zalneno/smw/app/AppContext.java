/*
 * Sets up the process when the app starts. It starts the analytics, push, speech and share SDKs
 * and configures the image loader. It also holds process-wide static state: wallet amounts,
 * registration fields and a shared Handler. Activities are tracked in a list so they can be
 * finished together. Location comes from two sources: the location SDK's LocationService, started
 * only when the configured city is the default, and the platform LocationManager through
 * initSysLocation and cancelSysLocation. Members that use the network receiver, the activity list
 * or appContext depend on onCreate having run first.
 */
package com.zalneno.smw.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.receiver.NetworkStateReceiver;
import com.zalneno.smw.service.module.interf.ILocationListener;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.LocationService;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.MIUIUtils;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 继承于Application 封装公共函数
 * 
 */
public class AppContext extends Application {

	/**
	 * Captured in onCreate, which runs on the main thread, so isUIThread compares against the main
	 * thread; before onCreate it is null and the check returns false.
	 */
	private static Thread uiThread;

	/**
	 * Assigned near the end of onCreate, after SpUtils, ResUtil and ServerConfig are initialised;
	 * it is null until then.
	 */
	public static AppContext appContext;
	
	// 判断是否有新版本
	public static boolean haveNewVersion = false;
	// 当前点击过新版本
	public static boolean isNewVersionClicked = false;
	
	//判断是否注册过，用于更新绑定号码
	public static boolean isPhoneRegist = false;
	public static String registPsw;
	public static String registName;
	public static String updatePhoneNum;
	public static String vcode;
	
	public static IWXAPI api;

	// 钱包：充值金额、余额、冻结金额、提现金额、提现支付密码；是否从提现发起微信授权
	private static String deposite_amount;
	private static String amount;
	private static String withdraw_freezzamount;
	private static String withdraw_amount;
	private static String withdraw_input_password;
	public static boolean fromwithdraw = false;

	/**
	 * Shared across screens; whoever calls setHandler last wins, replacing any earlier host or
	 * fallback Handler.
	 */
	private static Handler handler;

	/** 首页宿主登记的 Handler（处理编辑状态消息 0/1） */
	public static void setHandler(Handler hostHandler) {
		handler = hostHandler;
	}

	/** 宿主登记的 Handler；未登记时为主线程 Handler */
	public static Handler getHandler() {
		// The fallback is created once and then kept, so later callers get the same main-looper
		// Handler until setHandler replaces it.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public static String getDeposite_amount() {
		return deposite_amount;
	}

	public static void setDeposite_amount(String deposite_amount) {
		AppContext.deposite_amount = deposite_amount;
	}

	public static String getAmount() {
		return amount;
	}

	public static void setAmount(String amount) {
		AppContext.amount = amount;
	}

	public static String getWithdraw_freezzamount() {
		return withdraw_freezzamount;
	}

	public static void setWithdraw_freezzamount(String withdraw_freezzamount) {
		AppContext.withdraw_freezzamount = withdraw_freezzamount;
	}

	public static String getWithdraw_amount() {
		return withdraw_amount;
	}

	public static void setWithdraw_amount(String withdraw_amount) {
		AppContext.withdraw_amount = withdraw_amount;
	}

	public static String getWithdraw_input_password() {
		return withdraw_input_password;
	}

	public static void setWithdraw_input_password(String withdraw_input_password) {
		AppContext.withdraw_input_password = withdraw_input_password;
	}

	/**
	 * Created in onCreate; getNetworkAvailable and the observer methods dereference it, so they
	 * need onCreate to have run first.
	 */
	private NetworkStateReceiver mNetworkStateReceiver;

	public boolean initLocationAttribute = false;
	/**
	 * Activities added by pushContext and removed by popContext; ArrayList allows the same
	 * activity twice, and remove drops only the first match.
	 */
	private ArrayList<BaseActivity> stackActivity;
	public LocationClient mLocationClient;
	public boolean isLocationed = false;

	public String locationCity;
	public String address;
	public Double Latitude;
	public Double Longitude;

	// 在线业务办理类型
	public int operateType = 1;
	public String tradeno = "";

	/**
	 * Listens only on the network provider, and only if getProviders(true) reports it as enabled;
	 * with minTime 0 and minDistance 0 every update is delivered. It returns false when that
	 * provider is off, but the listener is still stored so cancelSysLocation can clear it.
	 */
	public boolean initSysLocation(LocationListener listener) {
		boolean ret = false;
		locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

		locationListener = listener;
		List<String> pro = locationManager.getProviders(true);
		if (pro != null && pro.size() != 0) {
			if (pro.contains(LocationManager.NETWORK_PROVIDER)) {
				String provider = LocationManager.NETWORK_PROVIDER;
				locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
				ret = true;
			}
		}

		return ret;
	}

	private LocationManager locationManager;
	private LocationListener locationListener;

	public void cancelSysLocation() {
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		// Clearing both fields makes a second cancelSysLocation call a no-op.
		locationManager = null;
		locationListener = null;
	}

	private static final String TAG = "AppContext";
	private LocationService locationService;
	/**
	 * 监听函数，有新位置的时候，格式化成字符串，输出到日志中
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onConnectHotSpotMessage(String message, int connectType) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null results and server errors are ignored and the SDK keeps running; any other
			// location type overwrites the cached fields.
			if (location != null && location.getLocType() != BDLocation.TypeServerError) {
				Latitude = location.getLatitude();
				Longitude = location.getLongitude();
				address = location.getAddrStr();
				locationCity = location.getCity();

				isLocationed = true;
				LogUtil.logE(TAG, "Latitude : (" + Latitude + ") Longitude :(" + Longitude + ")city : (" + locationCity
						+ ") address :(" + address + ")");
				// Stopping after the first accepted fix makes the cached fields a one-shot
				// location, and isLocationed stays true from then on.
				locationService.stop();
			}
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		MultiDex.install(AppContext.this);
		
		//设置false 关闭默认的页面统计
		MobclickAgent.openActivityDurationTrack(false);
		//开启debug模式 便于测试
        MobclickAgent.setDebugMode(true);	
        
		/**
		 * 注册小米推送
		 */
		if (MIUIUtils.isMIUI(AppContext.this)) {
			// 仅在主进程中注册push服务
			if (shouldInit()) {
				// onCreate runs once in every process of the app, so push registration is limited
				// to the main process to avoid registering repeatedly.
				MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
			}
			Logger.setLogger(this, xmLogger);
		}

		// 初始化讯飞语音
		SpeechUtility.createUtility(AppContext.this, "appid=YOUR_IFLYTEK_APP_ID");

		//TalkingData数据统计
		TCAgent.init(this, CommonUtil.getManifestKey(this, "TD_APP_ID"), CommonUtil
				.getManifestKey(this, "TD_CHANNEL_ID"));
		TCAgent.setReportUncaughtExceptions(true);
		 
		// These helpers are initialised before appContext is published; ServerConfig is set up
		// here, and the image downloader relies on it when it calls ServerConfig.redirect.
		SpUtils.init(this);
		ResUtil.init(this);
		ServerConfig.init(this);
		uiThread = Thread.currentThread();
		stackActivity = new ArrayList<BaseActivity>();
		appContext = this;

		// The location SDK starts only for the default city configuration; otherwise
		// locationService stays null and mListener is never registered.
		if(AppConfig.CITYLIST.DEFAULT == AppConfig.CURRENT_CITY) {
			locationService = new LocationService(this);
			locationService.registerListener(mListener);
			//通过LocationClientOption设置LocationClient相关参数
			LocationClientOption option = locationService.getDefaultLocationClientOption();
			//设置locationClientOption
			locationService.setLocationOption(option);
			locationService.start();// 定位SDK
		} 
		
		// Uses the application context so the receiver does not hold on to a short-lived context.
		mNetworkStateReceiver = new NetworkStateReceiver(getApplicationContext());

		initImageLoader(getApplicationContext());

		CityListCache.init(this);
		
		Log.i(TAG, "PackageName: " + getPackageName());
		AppConfig.init(getPackageName());

		//初始化友盟分享
		shareYouMengConfig();

	}

	//友盟Config
	private void shareYouMengConfig() {
		// Disables the SDK's thread pool for queued work, so its queued tasks are not spread over
		// pool threads.
		Config.DEBUG = true;
		QueuedWork.isUseThreadPool = false;
		UMShareAPI.get(this);
		// 微信
		PlatformConfig.setWeixin(AppConfig.WeiXin_APP_ID, AppConfig.WeiXin_appsecret);
		//QQ空间
		PlatformConfig.setQQZone(AppConfig.QQ_APP_ID, AppConfig.QQ_appsecret);
		//新浪微博
		PlatformConfig.setSinaWeibo(AppConfig.SINA_APP_ID, AppConfig.SINA_appsecret,"http://sns.whalecloud.com/sina2/callback");
	}

	public static boolean isUIThread() {
		return Thread.currentThread() == uiThread;
	}

	/**
	 * Three loader threads at priority NORM_PRIORITY-2 (3 on the standard 1-10 scale). Images are
	 * cached weakly in memory at one size each, and up to 50 * 1024 * 1024 = 52,428,800 bytes on
	 * disk under MD5 file names. LIFO ordering serves the most recent request first. Every network
	 * URI first passes through ServerConfig.redirect.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)
				// You can pass your own memory cache implementation
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.imageDownloader(new BaseImageDownloader(context) {
					// http(s) images go to the server root set in "prop_server_root", if any
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(ServerConfig.redirect(imageUri), extra);
					}
				})
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The list is created lazily, so registration also works if an activity calls this before
	 * onCreate has built the list.
	 */
	public void pushContext(BaseActivity baseActivity) {
		if (stackActivity == null) {
			stackActivity = new ArrayList<BaseActivity>();
		}
		stackActivity.add(baseActivity);
	}

	/** Drops an activity when it is destroyed, so that the list keeps no finished screen. */
	public void popContext(BaseActivity baseActivity) {
		if (stackActivity != null) {
			stackActivity.remove(baseActivity);
		}
	}

	public void killContext() {
		// Calls finish on each tracked activity; the list itself is not cleared here, as entries
		// leave through popContext.
		for (BaseActivity act : stackActivity) {
			act.finish();
		}
	}

	/**
	 * 请求定位
	 */
	public void requestLocation() {
		// Requests a fix only from a started mLocationClient; otherwise it just logs, and no
		// listener is called.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
		else
			LogUtil.log("LocSDK3", "locClient is null or not started");

	}

	/**
	 * 定位监听器（暂不考虑多个定位监听器的情况）
	 */
	private ILocationListener listener;

	/**
	 * 设置定位监听器
	 * 
	 * @param listener
	 */
	public void setLocationListener(ILocationListener listener) {
		if (mLocationClient == null) {
		}
		this.listener = listener;
	}

	/**
	 * Any network type other than NETWORK_NONE counts as available, whatever the connection kind.
	 */
	public boolean getNetworkAvailable() {
		int networkStatus = mNetworkStateReceiver.getNetworkType();
		if (networkStatus == NetworkStateReceiver.NETWORK_NONE) {
			return false;
		}
		return true;
	}

	public void registerNetworkObserver(NetworkStateReceiver.NetworkObserver observer) {
		// Each call adds the observer and registers the receiver again, so add and remove calls
		// should be paired.
		mNetworkStateReceiver.registerNetworkObserver(observer);
		mNetworkStateReceiver.registerReceiver();
	}

	public void unregisterNetworkObserver(NetworkStateReceiver.NetworkObserver observer) {
		mNetworkStateReceiver.unregisterNetworkObserver(observer);
		mNetworkStateReceiver.unRegisterReceiver();
	}

	/**
	 * 判断当前是否运行在主进程中
	 */
	private boolean shouldInit() {
		// Finds the entry with this process id and checks that its name equals the package name;
		// secondary processes carry a suffixed name, so they get false.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置 Logger Interface
	 */
	LoggerInterface xmLogger = new LoggerInterface() {

		@Override
		public void setTag(String tag) {
			// ignore
		}

		@Override
		public void log(String content, Throwable t) {
			// Forwards push SDK logs to logcat under this class's TAG, with the throwable if one
			// is given.
			Log.d(TAG, content, t);
		}

		@Override
		public void log(String content) {
			Log.d(TAG, content);
		}
	};
}
