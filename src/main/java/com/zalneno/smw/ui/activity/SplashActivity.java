/*
 * Runs the launch screen as a chain of Handler messages. onCreate queues GET_CITY_LIST, which
 * posts FINISHSPLASH after stopTime milliseconds. FINISHSPLASH starts an optional version check
 * and then shows either the guide or the home advertisement. The guide result, the ad countdown
 * and the no-guide path all reach GUIDE_FINISH or CHECKVERSION. There a worker thread waits for
 * the volatile checkVersionISOK flag before posting LOGIN_BUSINESS, which settles a city and then
 * leads through STARTMAIN to startMainActivity. Steps share state through SharedPreferences keys
 * such as selected_city_code, guideisfinish and the home_ad_* entries, so each step reads what an
 * earlier step or an earlier launch wrote.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.dc.statistic.bean.InitParameter;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.LikeTagModel;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.fragment.CityListFragment;
import com.zalneno.smw.ui.fragment.GuideFrament;
import com.zalneno.smw.ui.fragment.SetLikeTagFragment;
import com.zalneno.smw.ui.fragment.SplashFragment;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.MIUIUtils;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UpdateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The int codes below are the states that mHandler switches on. The public ones can be posted by
 * any code that holds mHandler, and the guide, city-list and tag fragments receive mHandler
 * through setHandler.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Because this is true, initGuide starts NewGuideActivity for a result instead of embedding
	 * GuideFrament, and the guide re-enters the flow through onActivityResult.
	 */
	private static final boolean USE_GUIDE_ACTIVITY = true;
	private static final int AUTOLOGIN = 11;
	private static final int LOGIN = 12;
	private static final int LOGIN_SUCCESS = 13;
	private static final int LOGIN_FAIL = 14;
	private static final int GET_PROFILE_SUCCESS = 15;
	private static final int GET_PROFILE_FAILED = 16;
	private static final int LOGIN_FAIL_NO_NETWORK = 18;
	private static final int NOT_USER=19;
	private static final int HIDE_DIALOG = 20;
	private static final int FINISHSPLASH = 21;
	private static final int BLACKUSER = 22;
	private static final int CHECKVERSION = 23;
	private static final int GUIDE_BUSINESS = 24;
	private static final int LOGIN_BUSINESS = 25;
	private static final int LOGIN_FAIL_BAD_NETWORK = 26;
    private static final int SHOW_HOME_AD = 27;
	public static final int STARTMAIN = 28;
	public static final int GUIDE_FINISH = 29;
	private static final int GET_CITY_LIST = 30;
    public static final int GET_CHANNELINFO = 31;
    public static final int TO_SET_TAG_PAGE = 32;
	public static final int SPLASH_TWO_BACKTIME = 33;
	/**
	 * FINISHSPLASH reads the same preference with the literal "guideisfinish", so this key and
	 * that literal must stay identical.
	 */
	public static final String GUIDE_IS_FINISH = "guideisfinish";
	
	private static final String TAG = "SplashActivity";
	private LinearLayout llMain;
	private UserProxy mUserProxy;
	private String mUserId;
	private String mUserAccount = "";
	private String mPassword = "";
	private ProgressDialog pd;
	private static int areaCode;
	private static String areaName;
	private SplashFragment sf;
	private Gson gson = new Gson();
	private boolean noticeRegist = false;
	private Dialog dialog;
	/**
	 * Volatile because handleMessage sets it on the main thread while the polling thread started
	 * for CHECKVERSION or GUIDE_FINISH reads it. It starts false, so login waits until a version
	 * result or a skip message arrives.
	 */
	private volatile boolean checkVersionISOK = false;
    private boolean showConflict = false;
    private boolean showBlack = false;
	private ImageView splashbg;
    private RelativeLayout channel_tag_relativelayout;
    private ImageView channel_tag_image;
	private RelativeLayout firstPanel;
    /**
     * Sets the delay before FINISHSPLASH, the delay of the cached-ad GUIDE_BUSINESS fallback and
     * the splash animation length. onCreate lowers it to 1000 for XUZHOU.
     */
    private int stopTime = 2000;     //splash上去以后的停留时间 
    private Animation inAnimation;
	private DisplayImageOptions options;
    private boolean isShowChannelTag = false;
    
	private ImageView homeAdImg;
    private RelativeLayout homeAdRl;
    private TextView homeAdTv;
    /**
     * Created only when an ad image finishes loading, so onResume and onPause act on it only after
     * that.
     */
    private MyCountDownTimer myCountDownTimer;
	/**
	 * Filled by parseADList from the first ad and passed to MainActivity as hometitle on an ad
	 * tap. It stays null until an ad list is parsed in this process.
	 */
	private String homeImageTitle;
	private int screenWidth,screenheight;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        StatService.start(this);
		View main = localinflater.inflate(ResUtil.getResofR(this).getLayout("splash_linearlayout"), null);
		firstPanel = (RelativeLayout) main.findViewById(ResUtil.getResofR(this).getId("splash_first_screen"));
		
		splashbg = (ImageView) main.findViewById(ResUtil.getResofR(this).getId("splash_bg_ic"));
		splashbg.setImageResource(ResUtil.getResofR(this).getDrawable(AppConfig.localsplash));
        channel_tag_relativelayout = (RelativeLayout) main.findViewById(ResUtil.getResofR(this).getId("channel_tag_relativelayout"));
        channel_tag_image = (ImageView) main.findViewById(ResUtil.getResofR(this).getId("channel_tag_image"));
        channel_tag_image.setImageResource(ResUtil.getResofR(this).getDrawable("iyoutool_channel_tag_image"));
		
		homeAdImg = (ImageView) main.findViewById(ResUtil.getResofR(this).getId("home_ad_img"));
        homeAdTv = (TextView) main.findViewById(ResUtil.getResofR(this).getId("home_ad_tv"));
        homeAdTv.setOnClickListener(this);
        homeAdRl = (RelativeLayout) main.findViewById(ResUtil.getResofR(this).getId("home_ad_rl"));

		homeAdImg.setOnClickListener(this);
		this.llMainContainer.addView(main);
		this.llMain = (LinearLayout) main.findViewById(ResUtil.getResofR(this).getId("fragment_container"));
		this.llTitlebar.setVisibility(View.GONE);

		mUserProxy = UserProxy.getInstance(this.getApplicationContext());
		
		//未选择城市时使用本地默认城市
		if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
            channel_tag_relativelayout.setVisibility(View.GONE);

			String selectCity = SpUtils.getStringToSp(SplashActivity.this,"selected_city_code");
			if(selectCity.isEmpty()){
				mUserProxy.initCityParam();
				SpUtils.putValueToSp(SplashActivity.this,"selected_city_code",AppConfig.localCityCode);
				SpUtils.putValueToSp(SplashActivity.this,"selected_city_name",AppConfig.localCityName);
				QuestionProxy.getInstance(getApplicationContext()).getHttpHead(new QuestionProxy.QuestionProxyCallback() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailed(int errorCode) {

					}
				});
			}
		}else{
            if(isShowChannelTag){
                channel_tag_relativelayout.setVisibility(View.GONE);
            }
		}

        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU){
            stopTime = 1000; //XUZHOU 1秒跳转
        }
        //splash 动画
        inAnimation = AnimationUtils.loadAnimation(this, ResUtil.getResofR(this).getAnim("splash"));
        // The duration is set to stopTime, so the animation's length matches the delay before
        // FINISHSPLASH: 2000 ms, or 1000 ms for XUZHOU.
        inAnimation.setDuration(stopTime);

		uploadAppeInfo();
		getBlackList();

		// An empty URI, a failed load and a load in progress all show the local splash drawable.
		// RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
		options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResUtil.getResofR(SplashActivity.this).getDrawable(AppConfig.localsplash))
                .showImageOnFail(ResUtil.getResofR(SplashActivity.this).getDrawable(AppConfig.localsplash))
                .showImageOnLoading(ResUtil.getResofR(SplashActivity.this).getDrawable(AppConfig.localsplash))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

		initStatistical();
		//删除轮播缓存
		SpUtils.remove(SplashActivity.this,"StrengthView_m01");
		SpUtils.remove(SplashActivity.this,"StrengthView_m02");
		SpUtils.remove(SplashActivity.this,"StrengthView_m03");
		SpUtils.remove(SplashActivity.this,"StrengthView_m04");
		// Posted instead of called directly, so the city step runs only after onCreate returns and
		// checkLogin has sent its request.
		mHandler.sendEmptyMessage(GET_CITY_LIST);
		checkLogin();
	}

		/**
		 * Refreshes a stored, unexpired access ticket in the background without waiting for the
		 * result or changing the launch flow. Only the string error 900902 leads to a re-login,
		 * and only when user_info03 is 1. The re-login uses the credentials stored under
		 * user_info01 and user_info02.
		 */
		void checkLogin(){
		String accessTicket = SpUtils.getStringToSp(this, "current_access_ticket");
		if(!accessTicket.isEmpty()){
			boolean isOut = AccessTicketProxy.getInstance(getApplicationContext()).isTicketOutOfTime();
			if(!isOut){ //没失效
				AccessTicketProxy.getInstance(getApplicationContext()).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
					@Override
					public void onSuccess(String accessTicket) {

					}

					@Override
					public void onFailed(int errorCode) {

					}

					@Override
					public void onFailed(String errorCode) {
						if(errorCode.equalsIgnoreCase("900902")){ //票据失效 需要刷新
							int saveLogin = SpUtils.getIntToSp(SplashActivity.this,"user_info03");
							if(saveLogin == 1){ //并且用户保存了账号密码 需要自动登录
								String username = SpUtils.getStringToSp(SplashActivity.this,"user_info01");
								String password = SpUtils.getStringToSp(SplashActivity.this,"user_info02");
								UserProxy.getInstance(SplashActivity.this.getApplicationContext()).vertifyUserLoginInfo(username, password, "", new UserProxy.VertifyLoginCallback() {
									@Override
									public void onSuccess(String newticket) {

									}

									@Override
									public void onFailed(String errorCode) {

									}
								});
							}

						}
					}
				});
			}
		}
	}
	
	/**
	 * Requests the HTTP header list and ignores the outcome. getCityList calls it on success and
	 * on failure alike, so a failed city request still triggers it.
	 */
	private void getHttpheadList(){
		QuestionProxy.getInstance(this.getApplicationContext()).getHttpHead(new QuestionProxy.QuestionProxyCallback() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailed(int errorCode) {

			}
		});
	}

	private void initStatistical(){
		Log.i("Statistical-Analysis","initStatistical...StatisticProxy.getInstance="+StatisticProxy.getInstance());
		InitParameter param = new InitParameter();
		param.setAppid("YOUR_STATISTIC_APP_ID");
		param.setAppkey("YOUR_STATISTIC_APP_KEY");
		param.setVersion("2.0");
		param.setUrl(ServerConfig.PRODUCTION_HTTP_STATISTIC_SERVER);
		param.setDl(CommonUtil.getAppKey(this));
		// The statistics log directory is <external storage>/dcStatistic/<package name>.
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dcStatistic/" + this.getPackageName();
		param.setLogDirPath(dirPath);
		param.setMfv(CommonUtil.getVersion(this));//应用版本号
		param.setStaAppkey(AppConfig.localStatisticId);
		StatisticProxy.init(this.getApplicationContext(), param);
		StatisticProxy.getInstance().enableRealTimeUpload(true);
		StatisticProxy.getInstance().setLog(true);
		/** first launch calls onFirst, later launches call onLaunch */
		SharedPreferences sp = this.getSharedPreferences("dc_smart_city_statistical", SplashActivity.MODE_PRIVATE);
		// The flag defaults to true, so a missing preference counts as a first launch. commit()
		// writes the false value synchronously before the events are posted below.
		boolean isFirst = sp.getBoolean("dc_smart_city_statistical_first", true);
		if(isFirst){
			StatisticProxy.getInstance().onFirst(this, "first-categoryId", "first-cityId");
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("dc_smart_city_statistical_first", false);
			editor.commit();
		}else{
			// Later launches tag the event with the stored city code, which is empty if no city
			// has been chosen yet.
			StatisticProxy.getInstance().onLaunch(this, "launch-categoryId", SpUtils.getStringToSp(SplashActivity.this,"selected_city_code"));
		}
		StatisticProxy.getInstance().postClientFileDatas();
	}

	private void getBlackList(){
		mUserProxy.getBlackList();
	}
	
	private void uploadAppeInfo() {
		LogUtil.log(TAG,"uploadAppeInfo .......");
		Map<String, String> map = new HashMap<String, String>();
		map.put("CLIENT_ID", CommonUtil.getDeviceID(this));
		map.put("USER_ID", mUserId);
		map.put("DEVICE", Build.MANUFACTURER+" "+ Build.MODEL );
		map.put("APP_EDITION", CommonUtil.getVersion(this) );
		map.put("OS", CommonUtil.getSdkVersion(this));
		map.put("TYPE", "android");
		LogUtil.log(TAG,""+((AppContext)getApplicationContext()).Latitude);
		LogUtil.log(TAG,""+((AppContext)getApplicationContext()).Longitude);
		String Latitude = "";
		String Longitude = "";
		// Latitude and longitude stay empty strings when AppContext cannot supply them and
		// toString throws.
		try {
			Latitude = ((AppContext)getApplicationContext()).Latitude.toString();
			Longitude = ((AppContext)getApplicationContext()).Longitude.toString();
		} catch (Exception e) {
		}
		map.put("latitude", Latitude);
		map.put("longitude", Longitude);
	}
	
	
	/**
	 * Only GET_CITY_LIST in the DEFAULT build calls this, and only when last_head_datetime is not
	 * today. FINISHSPLASH is scheduled whatever the response is.
	 */
	private void getCityList() {
		Log.i(TAG,"getCityList");
		mUserProxy.getCityList(new UserProxy.getCaptchaCallback() {
			
			@Override
			public void onSuccess() {
				
				Log.d(TAG, "getCityList:: onSuccess");
				getHttpheadList();
			}
			
			@Override
			public void onFailed(int errorCode) {
				Log.d(TAG, "getCityList:: onFailed");
				getHttpheadList();
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

        String UserAccount = intent.getStringExtra("phoneNumber");
        String Password = intent.getStringExtra("password");
        showConflict = intent.getBooleanExtra("show_conflict_dialog", false);
        showBlack = intent.getBooleanExtra("show_black_dialog", false);

        if (!TextUtils.isEmpty(UserAccount) && !TextUtils.isEmpty(Password)) {
            mUserAccount = UserAccount;
            mPassword = Password;

            initSplash();

            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        Looper.prepare();
                        Thread.sleep(500);
                        mHandler.obtainMessage(CHECKVERSION).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
		}
	}
	/** {@link #onActivityResult} requestCode 跳转到引导页 */
	private static final int RESULT_GOTO_GUIDEVIEW = 10001;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult:: requestCode = "+requestCode+", resultCode = "+resultCode);
		if(RESULT_OK == resultCode){
			switch (requestCode){
			case RESULT_GOTO_GUIDEVIEW:
				if(data != null && data.getBooleanExtra("activityfinish", false)){
					finish();
				}else{
					mHandler.sendEmptyMessage(GUIDE_FINISH);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 显示启动页
	 */
	private void initSplash() {

		sf = new SplashFragment();
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), sf);
		// commitAllowingStateLoss lets the replace run even after onSaveInstanceState, but the
		// change can then be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 显示引导界面
	 */
	private void initGuide() {
		if(USE_GUIDE_ACTIVITY){
			Intent intent = new Intent(this, NewGuideActivity.class);
			this.startActivityForResult(intent, RESULT_GOTO_GUIDEVIEW);
		}else{
			GuideFrament gf = new GuideFrament();
			// In the embedded branch, GuideFrament receives mHandler, so its messages reach the
			// same switch as the rest of the flow.
			gf.setHandler(mHandler);
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.replace(ResUtil.getResofR(this).getId("fragment_container"), gf);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * 显示地区选择界面
	 */
	private void initCityList() {

		try{
			CityListFragment citylist = new CityListFragment();
			citylist.setHandler(mHandler);
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.replace(ResUtil.getResofR(this).getId("fragment_container"), citylist);
			ft.commitAllowingStateLoss();
		}catch (Exception e){

		}
	}

    /**
     * Requests channel ads for the stored city in a resolution bucket chosen from the screen size.
     * A width of at most 640 gives "0" when the height is at most 690 and "1" otherwise. At most
     * 768 gives "2", at most 1080 gives "3" and wider gives "4"; a 720-wide screen asks for "2".
     * An empty reply or a failure removes the cached ad keys, so the next launch has no ad to
     * show.
     */
    private void getHomeAdListData() {
        String cityId = SpUtils.getStringToSp(this,"selected_city_code");
        String resolution = "0";
        //按屏幕尺寸选择广告图分辨率
        if(screenWidth <= 640){
            if(screenheight <= 690){
                resolution = "0";
            }else{
                resolution = "1";
            }
        }else if(screenWidth <=768){
            resolution = "2";
        }else if(screenWidth <=1080){
            resolution = "3";
        }else if(screenWidth>1080){
            resolution = "4";
        }

        ServiceProxy.getInstance(getApplicationContext()).getChannelAdList(cityId, "1", resolution, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {
                if (!TextUtils.isEmpty(returnjson)) {
                    parseADList(returnjson, true);
                } else {
                    SpUtils.remove(SplashActivity.this, "home_ad_pic_url");
                    SpUtils.remove(SplashActivity.this, "home_ad_html_url");
					SpUtils.remove(SplashActivity.this, "HAVE_FIRST_AD");
                }
            }

            @Override
            public void onFailed(int errorCode) {
                SpUtils.remove(SplashActivity.this, "home_ad_pic_url");
                SpUtils.remove(SplashActivity.this, "home_ad_html_url");
				SpUtils.remove(SplashActivity.this, "HAVE_FIRST_AD");
            }

        });
    }

    /**
     * Keeps only the first ad in body: its image URL, target URL and name go to preferences and
     * its title to homeImageTitle. An empty list clears the image and target URLs. A null response
     * or null body leaves the cache unchanged.
     */
    private void parseADList(String returnjson,boolean networkresponse){
        RecommADListResponse response = gson.fromJson(returnjson,RecommADListResponse.class);
        if(response != null){
            List<RecommADListResponse.AdItem> list = response.body;
            if(list!=null){
                if(list.size()>0){
                    RecommADListResponse.AdItem item = list.get(0);
                    String picurl = item.imgUrl;
                    String homeurl = item.adUrl;
					homeImageTitle = item.adTitle;
					String adName = item.adName;
                    SpUtils.putValueToSp(this,"home_ad_pic_url",picurl);
                    SpUtils.putValueToSp(this,"home_ad_html_url",homeurl);
					SpUtils.putValueToSp(this,"home_ad_name",adName);
                }else{
                    SpUtils.remove(this,"home_ad_pic_url");
                    SpUtils.remove(this, "home_ad_html_url");
                }
            }
        }
    }


	/**
	 * Reads the cached image URL before requesting a fresh list. This launch therefore shows the
	 * ad stored by an earlier launch, and the new reply only updates the cache for the next one.
	 */
	private void initHomeAd() {

		//get the cache
		String adPicUrl = SpUtils.getStringToSp(getApplicationContext(), "home_ad_pic_url");
		//get network ad
		getHomeAdListData();
		// With a cached ad, GUIDE_BUSINESS is delayed by stopTime as a fallback. If the image
		// loads, SPLASH_TWO_BACKTIME removes that message and the countdown drives the flow
		// instead.
		if(!adPicUrl.isEmpty()) {
			String selectCity = SpUtils.getStringToSp(this,"selected_city_code");
			if(!selectCity.isEmpty()) {
				showHomeAd(adPicUrl);
			}
			
			firstPanel.setVisibility(View.INVISIBLE);
			
			mHandler.sendMessageDelayed(mHandler.obtainMessage(GUIDE_BUSINESS), stopTime);
		} else {
			String imgUrl = SpUtils.getStringToSp(this, "home_ad_pic_url");
			showHomeAd(imgUrl);
			mHandler.sendMessage(mHandler.obtainMessage(GUIDE_BUSINESS));
		}
	}
	
	/**
	 * The stored URL is appended directly after the image server base plus "image/get". For
	 * example, a stored "/a.jpg" gives <base>image/get/a.jpg. Only a completed load switches to
	 * the ad view and sets HAVE_FIRST_AD; a failed load leaves the splash drawable from options in
	 * place.
	 */
	private void showHomeAd(String url) {
		ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"+url, homeAdImg, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mHandler.sendMessage(mHandler.obtainMessage(SPLASH_TWO_BACKTIME));
                homeAdImg.setOnClickListener(SplashActivity.this);
					SpUtils.putValueToSp(SplashActivity.this, "HAVE_FIRST_AD", true);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current,
                                         int total) {
            }
        });
	}
	
	public void setNoticeRegist(boolean isNoticed) {
		this.noticeRegist = isNoticed;
	}
	
	/**
	 * The message switch that sequences the launch. It is created during field setup on the main
	 * thread, so worker threads only post messages into it and the UI work stays on the main
	 * thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                // The non-dynamic-tab exit from STARTMAIN goes through checkTagStatus, which posts
                // GET_CHANNELINFO at once, and that opens MainActivity.
                case -2222222:
                    checkTagStatus();
                    break;
                case GET_CHANNELINFO:
                    startMainActivity(null,false);
                    break;
                case TO_SET_TAG_PAGE:
                    toSetTagPage();
                    break;
				case FINISHSPLASH:
					Log.i(TAG,"receive update message!");
					boolean networkStatus = ((AppContext) getApplicationContext()).getNetworkAvailable();
					// 有新版本时不再检查更新
					if(networkStatus && !AppContext.haveNewVersion) {
						String lastCheckTime = SpUtils.getStringToSp(SplashActivity.this, "last_update_datetime");
						
						boolean needCheckVer = DateUtil.CheckVerTime(lastCheckTime);
						
						// Every build except XUZHOU checks on each launch. XUZHOU checks only when
						// DateUtil.CheckVerTime allows it for last_update_datetime.
						if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.XUZHOU){
							needCheckVer = true;
						}
						
						if(needCheckVer){
							UpdateUtil up = new UpdateUtil();
							up.checkVersion(SplashActivity.this,false,mHandler);
						}else{
							// Skipping the check must still release the login wait, so this posts
							// a code that marks the version step as done.
							mHandler.obtainMessage(254653565).sendToTarget();
						}
						
					} else  {
						// With no network, or with a new version already known, the version step
						// is also marked done, so login does not wait for a check that will not
						// run.
						mHandler.obtainMessage(254653445).sendToTarget();
					}
					
					LogUtil.logD(TAG, "runnable ---   ");
					// The guide-or-ad choice is made right after the check is started, not after
					// it ends. The polling thread waits for the result later.
					if (SpUtils.getBooleanToSp(SplashActivity.this,"guideisfinish",false)) {
						initHomeAd();
					} else {
						mHandler.obtainMessage(GUIDE_BUSINESS).sendToTarget();
					}
					break;
				case GUIDE_BUSINESS:
					// When the guide is finished, the flow goes on to the version wait; otherwise
					// the guide is shown.
					if (SpUtils.getBooleanToSp(SplashActivity.this,GUIDE_IS_FINISH,false)) {
						mHandler.obtainMessage(CHECKVERSION).sendToTarget();
					} else {
						initGuide();
					}
					break;
				// Clears the flag, so a later CHECKVERSION or GUIDE_FINISH keeps polling until one
				// of the codes below sets it again.
				case 23443565:
					checkVersionISOK = false;
					break;
				// Each of these three codes marks the version step done and lets a waiting poll
				// thread go on.
				case UpdateUtil.VERSION_OK:
				case 254653445:
				case 254653565:
					checkVersionISOK = true;
					break;
				case GUIDE_FINISH:
				case CHECKVERSION:
					// The wait runs on a new thread so the main thread can keep handling the
					// messages that set the flag. It checks every 200 ms and then posts
					// LOGIN_BUSINESS; an exception also posts it, so login is not blocked. If the
					// flag is already true, LOGIN_BUSINESS is posted at once.
					new Thread(new Runnable() {

						@Override
						public void run() {

							try {
								Looper.prepare();
								synchronized (this) {
									while (!checkVersionISOK) {
										Thread.sleep(200);
									}
									mHandler.obtainMessage(LOGIN_BUSINESS).sendToTarget();
								}
							} catch (Exception e) {
								mHandler.obtainMessage(LOGIN_BUSINESS).sendToTarget();
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case LOGIN_BUSINESS:
					// With no stored city, the located city name without its last character is
					// looked up in the local city table; a 3-character name is searched by its
					// first 2. A found city whose open state is not "2" is stored, goes to
					// STARTMAIN and has its city and question lists prefetched. Otherwise
					// CityListFragment asks the user to choose.
					String cityCode = SpUtils.getStringToSp(SplashActivity.this, "selected_city_code");
					// 已选择城市时继续执行 STARTMAIN
					if(cityCode.isEmpty()){
						String city = ((AppContext)getApplicationContext()).locationCity;
						if (city != null && !city.isEmpty() ) {
							SpUtils.putValueToSp(SplashActivity.this, "location_city_name",city);
							CityListModel model = CityListDbAdapter.getInstance(SplashActivity.this).searchSingleCity(city.substring(0,city.length()-1));
							if (model != null && !"2".equals(model.getOpenState())) {
								SpUtils.putValueToSp(SplashActivity.this, "selected_city_code", model.getCityCode());
								SpUtils.putValueToSp(SplashActivity.this, "selected_city_name", model.getCityName());
								mHandler.obtainMessage(STARTMAIN).sendToTarget();
								CityListCache.getCityList(model.getCityCode(), null);
								CityListCache.getQuestionList(model.getCityCode(), null);
							}else{
								initCityList();
							}
						} else {
							initCityList();
						}
						break;
					}
				// A stored city code falls through from LOGIN_BUSINESS to here, because the only
				// break is inside the empty-code branch.
				case STARTMAIN:
                    // With dynamic tabs, ChannelManager receives this handler to report back.
                    // Otherwise the -2222222 path opens MainActivity.
                    if(ServerConfig.ENABLE_DYMANIC_TABVIEW){
                        ChannelManager.getInstance().refreshData(getApplicationContext(),this);
                    }else{
                        mHandler.sendEmptyMessage(-2222222);
                    }
					break;
				case GET_CITY_LIST:
					// All three branches post FINISHSPLASH after stopTime. Only the DEFAULT build
					// refreshes the city list, and at most once per day as judged by
					// last_head_datetime.
					if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
						sendMessageDelayed(obtainMessage(FINISHSPLASH), stopTime);
					} else {
						String lastcitytime = SpUtils.getStringToSp(SplashActivity.this, "last_head_datetime");
						boolean isSameDay = DateUtil.isSameDay(lastcitytime);

						if(!isSameDay){
							getCityList();
							sendMessageDelayed(obtainMessage(FINISHSPLASH), stopTime);
						}else{
							sendMessageDelayed(obtainMessage(FINISHSPLASH), stopTime);
						}
					}
					break;
				case SPLASH_TWO_BACKTIME:
					// Runs once the ad image has loaded. It swaps the splash for the ad, cancels
					// the stopTime fallback and starts a 4000 ms countdown that ticks every 100
					// ms.
					firstPanel.setVisibility(View.GONE);
					homeAdRl.setVisibility(View.VISIBLE);
					homeAdTv.setVisibility(View.VISIBLE);
					removeMessages(GUIDE_BUSINESS); // the shown ad ends by its countdown or a tap
					myCountDownTimer = new MyCountDownTimer(4000, 100);
					myCountDownTimer.start();
					break;
				case GET_PROFILE_SUCCESS:
				case HIDE_DIALOG:
					// Closes the dialog only if one has been created.
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
			}
		}
	};
	
	private void checkTagStatus(){
        mHandler.obtainMessage(GET_CHANNELINFO).sendToTarget();
	}
	/**
	 * Loads the device's saved tags for the stored city. An empty list, a failed request or an
	 * empty device ID opens SetLikeTagFragment. A non-empty list opens MainActivity through
	 * GET_CHANNELINFO and caches the JSON.
	 */
	private void getSelectedTags(){
		String citycode = SpUtils.getStringToSp(SplashActivity.this, "selected_city_code");
		String deviceid = CommonUtil.getDeviceID(SplashActivity.this);
		if(!deviceid.isEmpty()){
			ServiceProxy.getInstance(SplashActivity.this).getUserTags(deviceid, citycode, new ServiceProxy.ServiceCallback() {
				@Override
				public void onSuccess(String json) {
					List<LikeTagModel> selectedlist = new Gson().fromJson(json,
							new TypeToken<List<LikeTagModel>>() {
							}.getType());
					if(selectedlist.size() == 0){
						mHandler.obtainMessage(TO_SET_TAG_PAGE).sendToTarget();
					}else{
						mHandler.obtainMessage(GET_CHANNELINFO).sendToTarget();
						//缓存tag标签数据
						SetLikeTagFragment.saveSelectedCacheList(SplashActivity.this,json);
					}
				}

				@Override
				public void onFailed(int errorCode) {
					mHandler.obtainMessage(TO_SET_TAG_PAGE).sendToTarget();
				}
			});
		}else{
			mHandler.obtainMessage(TO_SET_TAG_PAGE).sendToTarget();
		}
	}
	private void toSetTagPage(){
		SetLikeTagFragment tagfragment = new SetLikeTagFragment();
		tagfragment.setHandler(mHandler);
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), tagfragment);
		// Put on the back stack, and onKeyDown treats this fragment as the point where a double
		// back press exits.
		ft.addToBackStack("SetLikeTagFragment");
		ft.commitAllowingStateLoss();
	}


	protected long mExitTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null){
			if(currentFragment instanceof SetLikeTagFragment){
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					DialogUtil.toast(this, "再按一次退出程序");
					mExitTime = System.currentTimeMillis();
					isConsumed = true;
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
					isConsumed = true;
				}
			}else if(currentFragment.onkeyDown(keyCode, event)){
				isConsumed = true;
			}
		}
		if(!isConsumed){
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	/**
	 * Before leaving, subscribes push for the stored city: MIUI devices use a MiPushClient topic
	 * and other devices a single PushManager tag. Under the INTEGRATION server type the name is
	 * fixed to 111111 instead of the city code. Nothing is subscribed when no city is stored.
	 */
	private void startMainActivity(String url,boolean isClicked){
        String cityId = SpUtils.getStringToSp(this,"selected_city_code");
		if(!cityId.isEmpty()) {
			Tag[] tagParam = new Tag[1];

			if(ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
				
				Tag t = new Tag();
				cityId="111111";
				
				t.setName(cityId);
				tagParam[0] = t;
				if(MIUIUtils.isMIUI(this)){
					//使用小米推送
					MiPushClient.subscribe(getApplicationContext(), cityId, null);
				}else{
					//使用个推推送
					PushManager.getInstance().setTag(getApplicationContext(), tagParam);
				}
				
			}else {
				Tag t = new Tag();
				t.setName(cityId);
				tagParam[0] = t;
				if(MIUIUtils.isMIUI(this)){
					//使用小米推送
					MiPushClient.subscribe(getApplicationContext(), cityId, null);
				}else{
					//使用个推推送
					PushManager.getInstance().setTag(getApplicationContext(), tagParam);
				}
			}
		}
		// An ad tap hands over to toHomeUrl. Every other caller opens MainActivity and finishes
		// this activity.
		if (isClicked){
			String homeUrl = SpUtils.getStringToSp(this,"home_ad_html_url");
			toHomeUrl(homeUrl);
		}else{
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void toLoginPage(){
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

	//启动网页
    private void toHomeUrl(String homeUrl) {
		if (!TextUtils.isEmpty(homeUrl)) {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			intent.putExtra("url", homeUrl);
			intent.putExtra("hometitle", homeImageTitle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
		}
		finish();
    }

	/**
	 * Updates the skip label and ends the ad. onFinish can stay empty because a tick below one
	 * second has already cancelled the timer and posted GUIDE_FINISH.
	 */
	public class MyCountDownTimer extends CountDownTimer{

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds: 3900 ms shows "3", 2100 ms shows "2", and any
			// tick under 1000 ms gives "0", which cancels the timer and posts GUIDE_FINISH.
			String seconds = millisUntilFinished / 1000 + "";
			String millis = "" + millisUntilFinished;
			LogUtil.logD("tag", "=====" + millis);
			LogUtil.logD("tag", "==========" + seconds);
			if(seconds.equals("1") || seconds.equals("2") || seconds.equals("3")){
				homeAdTv.setText(seconds + "s 跳过广告");
			}else if(seconds.equals("0")){
				cancel();
				mHandler.sendEmptyMessage(GUIDE_FINISH);
			}
		}

		@Override
		public void onFinish() {
		}
	}

	@Override
	public void onClick(View view) {

		String userId = "";
		Context app = this.getApplicationContext();
		UserModel data = AccountsDbAdapter.getInstance(app).getActiveAccount();
		// userId stays empty when no account is active.
		if(data != null){
			userId = data.getmUserid();
		}
		String cityId = SpUtils.getStringToSp(app,"selected_city_code");
		int id = view.getId();
		if (mHandler.hasMessages(GUIDE_BUSINESS)) {
			mHandler.removeMessages(GUIDE_BUSINESS);
		}
		if (id == ResUtil.getResofR(app).getId("home_ad_img")) {
			if(myCountDownTimer != null){
				myCountDownTimer.cancel();
			}

			String adName = SpUtils.getStringToSp(this,"home_ad_name");
			StatisticProxy.getInstance().onEvent(app, "m",cityId, CommonUtil.getVersion(app),"clk_advert",adName,"",userId);
			startMainActivity(SpUtils.getStringToSp(this, "home_ad_html_url"),true);
		} else {
			startMainActivity(null,false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// start() restarts the countdown from the full 4000 ms, so returning to the screen gives
		// the ad its whole time again.
		if(myCountDownTimer != null){
			myCountDownTimer.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling while paused stops ticks from posting GUIDE_FINISH in the background.
		if(myCountDownTimer != null){
			myCountDownTimer.cancel();
		}
	}
}
