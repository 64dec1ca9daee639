/*
 * Shows toasts, a two-button confirm dialog built in code, and a progress dialog. Each dialog is
 * shown before it is returned, so the caller holds it and can dismiss it later.
 */
package com.zalneno.smw.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示框
 */
public class DialogUtil {

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 确认框：取消在左、确定在右；确定执行 okListener，取消执行 cancelListener */
	public static Dialog confirm(Context context, String title, String msg, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		// Supplies the default button texts. In the long overload the texts come cancel first,
		// while the listeners come ok first.
		return confirm(context, title, msg, "取消", "确定", okListener, cancelListener);
	}

	/** 确认框：cancelText 按钮执行 cancelListener，okText 按钮执行 okListener */
	public static Dialog confirm(Context context, String title, String msg, String cancelText, String okText,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// The buttons don't dismiss the dialog themselves, so the listeners must call dismiss on
		// the returned Dialog. Because of setCancelable(false), the back key can't close it
		// either.
		Dialog dialog = new Dialog(context);
		dialog.setCancelable(false);
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// 16 dp converted for the screen density; at density 3.0 it is 16 × 3 + 0.5 = 48.5,
		// truncated to 48 px.
		int pad = UIUtil.dip2px(context, 16);
		root.setPadding(pad, pad, pad, pad);
		TextView message = new TextView(context);
		message.setText(msg);
		root.addView(message);
		LinearLayout buttons = new LinearLayout(context);
		// Cancel is added before ok and the row is end-aligned, which puts cancel on the left and
		// ok on the right.
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText(cancelText);
		cancel.setOnClickListener(cancelListener);
		Button ok = new Button(context);
		ok.setText(okText);
		ok.setOnClickListener(okListener);
		buttons.addView(cancel);
		buttons.addView(ok);
		root.addView(buttons);
		dialog.setContentView(root);
		dialog.show();
		return dialog;
	}

	/** 显示进度框（已 show） */
	public static Dialog showProgress(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Not cancelable, so only a dismiss call from the caller closes it.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Same as showProgress.
	 */
	public static Dialog showProgressDialog(Context context, String msg) {
		return showProgress(context, msg);
	}
}
