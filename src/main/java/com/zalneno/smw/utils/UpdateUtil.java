/*
 * checkVersion reads this install's versionCode, sends it through ServiceProxy, and on success
 * compares it with the server's VersionInfo. A newer code leads to offerUpdate, which can start
 * UpdateService to download the file. The package-info failure, onFailed, the up-to-date branch
 * and both dialog buttons each send VERSION_OK to the handler so the caller can go on. Along the
 * way it sets AppContext.haveNewVersion and isNewVersionClicked.
 */
package com.zalneno.smw.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.update.UpdateService;

/**
 * Asks the server for the app's latest version and offers a newer one. The caller's handler gets
 * VERSION_OK once the check is done (at once, or when the user has answered the offer).
 */
public class UpdateUtil {

	/** SplashActivity's "version checked" code */
	public static final int VERSION_OK = 32153565;

	/**
	 * Gson fills these fields by matching JSON names; fields missing from the reply stay 0 or
	 * null.
	 */
	public static class VersionInfo {
		public int versionCode;
		public String versionName;
		public String fileName;
		public String description;
	}

	public void checkVersion(final Activity activity, final boolean showLatest, final Handler handler) {
		final int current;
		try {
			// Without the current versionCode nothing can be compared, so the check ends at once.
			current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			handler.sendEmptyMessage(VERSION_OK);
			return;
		}
		ServiceProxy.getInstance(activity).getVersionInfo(String.valueOf(current), new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(String returnjson) {
				// The time is stamped in DateUtil's pattern before the reply is parsed, so an
				// up-to-date reply also counts as a check that DateUtil.CheckVerTime can read.
				SpUtils.putValueToSp(activity, "last_update_datetime", DateUtil.getCurrentDateStr());
				VersionInfo info = new Gson().fromJson(returnjson, VersionInfo.class);
				// Offers an update only when the server's code is strictly greater. A finishing
				// activity skips the dialog and takes the else branch, which still sends
				// VERSION_OK.
				if (info != null && info.versionCode > current && !activity.isFinishing()) {
					AppContext.haveNewVersion = true;
					offerUpdate(activity, info, handler);
				} else {
					if (showLatest) {
						DialogUtil.toast(activity, "已是最新版本");
					}
					handler.sendEmptyMessage(VERSION_OK);
				}
			}

			@Override
			public void onFailed(int status) {
				handler.sendEmptyMessage(VERSION_OK);
			}
		});
	}

	private void offerUpdate(final Activity activity, final VersionInfo info, final Handler handler) {
		// The dialog is not cancelable, so the user must pick a button, and each button sends
		// VERSION_OK.
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + info.versionName)
				.setMessage(info.description)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppContext.isNewVersionClicked = true;
						Intent intent = new Intent(activity, UpdateService.class);
						// fileName is appended directly to the update URL, so that base must
						// already end with any separator the path needs.
						intent.putExtra(UpdateService.DOWNLOAD_URL, ServerConfig.getUpdateUrl() + info.fileName);
						intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
						intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME, info.fileName);
						activity.startService(intent);
						// VERSION_OK is sent right after the service starts, without waiting for
						// the download.
						handler.sendEmptyMessage(VERSION_OK);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(VERSION_OK);
					}
				}).show();
	}
}
