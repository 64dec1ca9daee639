package com.zalneno.smw.proxy;

import android.content.Context;
import java.util.List;
import java.util.Collections;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.config.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;

public class UserProxy extends BaseProxy {
	private static UserProxy instance;

	public interface VertifyLoginCallback {
		void onSuccess(String accessTicket);

		void onFailed(String errorCode);
	}

	/** onFailed gets the answer's JSON {"message":...} where the server gave one. */
	public interface WithDrawCallback {
		void onSuccess(String string);

		void onFailed(String errorCode);
	}

	public interface getCaptchaCallback extends DoneCallback {
	}

	public interface UserOperationCallback {
		void onSuccess();

		/** 5555: the user has no nickname yet. */
		void onFailed(int errorCode);
	}

	private UserProxy(Context context) {
		super(context);
	}

	public static synchronized UserProxy getInstance(Context context) {
		if (instance == null) {
			instance = new UserProxy(context);
		}
		return instance;
	}

	/** Keeps the version's own city (AppConfig.localCityCode) in the city table. */
	public void initCityParam() {
		CityListModel city = new CityListModel();
		city.setCityCode(AppConfig.localCityCode);
		city.setCityName(AppConfig.localCityName);
		city.setOpenState("1");
		CityListDbAdapter.getInstance(mContext).saveCityList(Collections.singletonList(city));
	}

	/** Fetches the blacklist state of this device and keeps it (SpUtils "black_list"). */
	public void getBlackList() {
		get(ServerConfig.getUserUrl() + "blacklist", params("deviceId", CommonUtil.getDeviceID(mContext)),
				new DefaultRequestCallback() {
					@Override
					public void onSuccess(String body) {
						SpUtils.putValueToSp(mContext, "black_list", body);
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
					}
				});
	}

	/** Fetches the cities and keeps them in the city table. */
	public void getCityList(final getCaptchaCallback callback) {
		get(ServerConfig.getUserUrl() + "city/list", null, new DefaultRequestCallback() {
			@Override
			public void onSuccess(String body) {
				List<CityListModel> cities = new Gson().fromJson(body, new TypeToken<List<CityListModel>>() {
				}.getType());
				CityListDbAdapter.getInstance(mContext).saveCityList(cities);
				callback.onSuccess();
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				callback.onFailed(toInt(rtnCode));
			}
		});
	}

	/** The ticket's user's feedback and replies, newest first: {"mapList":[...]}. */
	public void getFeedbackList(String cityId, String pageNo, String pageSize, String accessTicket,
			final VertifyLoginCallback callback) {
		post(ServerConfig.getComplainUrl() + "complain/list", params("cityId", cityId, "pageNo", pageNo,
				"pageSize", pageSize, "accessTicket", accessTicket), plainCallback(callback));
	}

	/** Sends one new feedback text of the ticket's user. */
	public void publishFeedback(String content, String title, String cityId, String accessTicket,
			final VertifyLoginCallback callback) {
		post(ServerConfig.getComplainUrl() + "complain/add", params("content", content, "title", title,
				"cityId", cityId, "accessTicket", accessTicket), plainCallback(callback));
	}

	/** onSuccess gets the body, onFailed the rtnCode. */
	private DefaultRequestCallback plainCallback(final VertifyLoginCallback callback) {
		return new DefaultRequestCallback() {
			@Override
			public void onSuccess(String body) {
				callback.onSuccess(body);
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				callback.onFailed(rtnCode);
			}
		};
	}

	/** Signs in with the user name (phone number) and the SHA1 of the password; keeps the ticket. */
	public void vertifyUserLoginInfo(String user, String password, String third, final VertifyLoginCallback callback) {
		post(ServerConfig.getSSOUrl() + "login", params("user", user, "password", password, "third", third),
				new DefaultRequestCallback() {
					@Override
					public void onSuccess(String body) {
						callback.onSuccess(AccessTicketProxy.storeTicket(mContext, body));
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
						callback.onFailed(rtnCode);
					}
				});
	}

	/** Fetches the ticket's user and keeps it in the accounts table as the active account. */
	public void getUserDetailInfo(String accessTicket, final UserOperationCallback callback) {
		post(ServerConfig.getUserUrl() + "user/detail", params("accessTicket", accessTicket),
				new DefaultRequestCallback() {
					@Override
					public void onSuccess(String body) {
						JsonObject user = new JsonParser().parse(body).getAsJsonObject();
						UserModel model = new UserModel();
						model.setmUserid(str(user, "userid"));
						model.setmLogin(str(user, "login"));
						model.setmUserName(str(user, "username"));
						model.setmNickName(str(user, "nickname"));
						model.setmLevel(str(user, "level"));
						model.setmHeadPhotoUrl(str(user, "headphotourl"));
						model.setmMobileNum(str(user, "mobilenum"));
						model.setmName(str(user, "name"));
						AccountsDbAdapter.getInstance(mContext).saveAccount(model);
						if (model.getmNickName().isEmpty()) {
							callback.onFailed(5555);
						} else {
							callback.onSuccess();
						}
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
						callback.onFailed(toInt(rtnCode));
					}
				});
	}

	/** The wallet of the signed-in user: {acnno, createTime, freezeAmount, password ("" = none set), status, type, balance}. */
	public void cherckUserAccount(String customerid, WithDrawCallback callback) {
		post(ServerConfig.getDCPayUrl() + "account/query", params("customerid", customerid,
				"accessTicket", storedTicket()), withDrawCallback(callback));
	}

	/** One page of the wallet's transactions since begintime, newest first, as a JSON array. */
	public void cherkDetial(String customerid, String begintime, String pageno, String pagesize, WithDrawCallback callback) {
		post(ServerConfig.getDCPayUrl() + "account/detail", params("customerid", customerid, "begintime", begintime,
				"pageno", pageno, "pagesize", pagesize, "accessTicket", storedTicket()), withDrawCallback(callback));
	}

	/** Sets the pay password (its SHA1) with the SMS code sent to the account's phone. */
	public void setPayPassword(String password, String customerid, String mobile, String otp, WithDrawCallback callback) {
		post(ServerConfig.getDCPayUrl() + "password/set", params("password", password, "customerid", customerid,
				"mobile", mobile, "otp", otp, "accessTicket", storedTicket()), withDrawCallback(callback));
	}

	/** Resets a forgotten pay password (its SHA1) with the SMS code sent to the account's phone. */
	public void findPassword(String password, String customerid, String mobile, String otp, WithDrawCallback callback) {
		post(ServerConfig.getDCPayUrl() + "password/find", params("password", password, "customerid", customerid,
				"mobile", mobile, "otp", otp, "accessTicket", storedTicket()), withDrawCallback(callback));
	}

	/** Checks the pay password (its SHA1): {"result":"true"|"false"}. */
	public void cherkPassword(String customerid, String password, WithDrawCallback callback) {
		post(ServerConfig.getDCPayUrl() + "password/check", params("customerid", customerid, "password", password,
				"accessTicket", storedTicket()), withDrawCallback(callback));
	}

	/** Withdraws the amount to the WeChat user of the auth code: {"tradeno"}. */
	public void sendWithDraw(String code, String amount, String password, String termid, String termip,
			WithDrawCallback callback) {
		post(ServerConfig.getDCPayUrl() + "withdraw", params("code", code, "amount", amount, "password", password,
				"termid", termid, "termip", termip, "accessTicket", storedTicket()), withDrawCallback(callback));
	}

	/** Orders a WeChat deposit: the prepay fields {appid, partnerid, prepayid, noncestr, timestamp, sign, package}. */
	public void sendDeposite(String amount, String termid, String termip, WithDrawCallback callback) {
		post(ServerConfig.getDCPayUrl() + "deposit", params("amount", amount, "termid", termid, "termip", termip,
				"accessTicket", storedTicket()), withDrawCallback(callback));
	}

	/** Pays a page's trade from the wallet with the pay password (its SHA1); onFailed gets the server's code. */
	public void dcpay(String tradeno, String paytoken, String txttime, String userid, String password, String deviceId,
			final VertifyLoginCallback callback) {
		post(ServerConfig.getDCPayUrl() + "pay", params("tradeno", tradeno, "paytoken", paytoken, "txttime", txttime,
				"userid", userid, "password", password, "deviceId", deviceId, "accessTicket", storedTicket()),
				plainCallback(callback));
	}

	/** onFailed gets {"code":rtnCode,"message":rtnMsg}. */
	private DefaultRequestCallback withDrawCallback(final WithDrawCallback callback) {
		return new DefaultRequestCallback() {
			@Override
			public void onSuccess(String body) {
				callback.onSuccess(body);
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				JsonObject error = new JsonObject();
				error.addProperty("code", rtnCode);
				error.addProperty("message", rtnMsg);
				callback.onFailed(error.toString());
			}
		};
	}

	/** Signs in with a WeChat token; the ticket is "null" while no account is bound to that WeChat user. */
	public void vertifyWeiXinLogin(String token, String openid, String cityCode, final VertifyLoginCallback callback) {
		post(ServerConfig.getSSOUrl() + "weixinLogin", params("token", token, "openid", openid, "cityCode", cityCode),
				thirdLoginCallback(callback));
	}

	/** Signs in with a Weibo ("01") or QQ ("02") token. */
	public void vertifyUserThirdLogin(String token, String type, String openid, String cityCode,
			final VertifyLoginCallback callback) {
		post(ServerConfig.getSSOUrl() + "thirdLogin", params("token", token, "type", type, "openid", openid,
				"cityCode", cityCode), thirdLoginCallback(callback));
	}

	private DefaultRequestCallback thirdLoginCallback(final VertifyLoginCallback callback) {
		return new DefaultRequestCallback() {
			@Override
			public void onSuccess(String body) {
				callback.onSuccess("null".equals(body) ? body : AccessTicketProxy.storeTicket(mContext, body));
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				callback.onFailed(rtnCode);
			}
		};
	}

	/** Sends the device of the user once; HAVE_UPLOADED_DEVICE_INFO records that it was sent. */
	public void uploadDeviceData(String userId, String deviceId, String type, String mac, String sdkVersion) {
		post(ServerConfig.getUserUrl() + "user/device", params("userId", userId, "deviceId", deviceId, "type", type,
				"mac", mac, "sdkVersion", sdkVersion), new DefaultRequestCallback() {
			@Override
			public void onSuccess(String body) {
				SpUtils.putValueToSp(mContext, "HAVE_UPLOADED_DEVICE_INFO", "1");
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
			}
		});
	}

	/** Sends an SMS code to the phone; type "1" to register, "2" to reset the password. */
	public void getCaptcha(String phone, String type, getCaptchaCallback callback) {
		post(ServerConfig.getSSOUrl() + "captcha", params("phone", phone, "type", type), doneCallback(callback));
	}

	/** Registers the phone with the SHA1 of its password and the SMS code. */
	public void register(String phone, String password, String captcha, getCaptchaCallback callback) {
		post(ServerConfig.getSSOUrl() + "register", params("phone", phone, "password", password, "captcha", captcha),
				doneCallback(callback));
	}

	/** Sets a new login password (SHA1) for the phone with the SMS code. */
	public void resetPassword(String phone, String password, String captcha, getCaptchaCallback callback) {
		post(ServerConfig.getSSOUrl() + "resetPassword", params("phone", phone, "password", password,
				"captcha", captcha), doneCallback(callback));
	}

	/** Sets the nickname of the ticket's user. */
	public void updateNickname(String accessTicket, String nickname, getCaptchaCallback callback) {
		post(ServerConfig.getUserUrl() + "user/nickname", params("accessTicket", accessTicket, "nickname", nickname),
				doneCallback(callback));
	}

	/** 实名认证：姓名和身份证号交服务器核对，通过后用户等级为实名（0201） */
	public void realNameAuth(String accessTicket, String name, String idCardCode, DefaultRequestCallback callback) {
		post(ServerConfig.getUserUrl() + "user/realname", params("accessTicket", accessTicket, "name", name, "idcardcode", idCardCode), callback);
	}

	/** 登录用户收藏的商品；body 为 [{"goodsName","goodsPrice"}] */
	public void getMyCollection(String accessTicket, DefaultRequestCallback callback) {
		post(ServerConfig.getCollectionUrl(), params("accessTicket", accessTicket), callback);
	}

	/** 登录用户的积分；body 为 {"total":积分,"records":[{"name","point","time"}]}，新的在前 */
	public void getUserPoint(String accessTicket, DefaultRequestCallback callback) {
		post(ServerConfig.getPointUrl() + "service/point/info", params("accessTicket", accessTicket), callback);
	}
}
