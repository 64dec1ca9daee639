/*
 * A background service that handles each intent by downloading the URL in DOWNLOAD_URL, after
 * passing it through ServerConfig.redirect. The result is saved to a file named by
 * DOWNLOAD_FILE_NAME, then logged with DOWNLOAD_APP_NAME.
 */
package com.zalneno.smw.update;

import android.app.IntentService;
import android.content.Intent;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file it is given (DOWNLOAD_URL) into the app's files as DOWNLOAD_FILE_NAME.
 */
public class UpdateService extends IntentService {

	public static final String DOWNLOAD_URL = "download_url";
	public static final String DOWNLOAD_APP_NAME = "download_app_name";
	public static final String DOWNLOAD_FILE_NAME = "download_file_name";

	public UpdateService() {
		super("UpdateService");
	}

	/**
	 * IntentService runs this on a worker thread, one intent at a time, which keeps the network
	 * work off the main thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra(DOWNLOAD_URL);
		// External app storage is used when present, otherwise internal files; an existing file
		// with the same name is overwritten.
		File file = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(),
				intent.getStringExtra(DOWNLOAD_FILE_NAME));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.redirect(url)).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] b = new byte[8192];
			// read returns -1 at the end of the stream, which ends the copy.
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			LogUtil.log("UpdateService", intent.getStringExtra(DOWNLOAD_APP_NAME) + " -> " + file);
		} catch (Exception e) {
			// Any failure deletes the partly written file, so no broken download stays behind.
			file.delete();
			LogUtil.logE("UpdateService", url + ": " + e);
		}
	}
}
