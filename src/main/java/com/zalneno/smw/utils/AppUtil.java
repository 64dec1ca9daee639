/*
 * Opens an installed app by package name, or sends the download URL to a viewer when the package
 * has no launch intent.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开其他应用，未安装时打开下载地址
 */
public class AppUtil {

	public static void openApp(Context context, String packageName, String downloadUrl) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		}
		// NEW_TASK lets a context that is not an Activity start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
