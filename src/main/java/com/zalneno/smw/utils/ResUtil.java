/*
 * Resolves resource names to IDs at run time through one shared instance. getResofR creates the
 * instance on first use, and init replaces it. Both keep the application context and its package
 * name, and each typed getter passes its resource type to getIdentifier.
 */
package com.zalneno.smw.utils;

import android.content.Context;

/**
 * 按名称查找资源 ID（Resources.getIdentifier）
 */
public class ResUtil {

	private static ResUtil instance;

	private Context context;
	private String packageName;

	private ResUtil(Context context) {
		this.context = context.getApplicationContext();
		this.packageName = this.context.getPackageName();
	}

	public static void init(Context context) {
		// Replaces any existing instance.
		instance = new ResUtil(context);
	}

	public static ResUtil getResofR(Context context) {
		if (instance == null) {
			init(context);
		}
		return instance;
	}

	private int getRes(String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, so callers must check
		// for 0. For example, getLayout("x") looks up layout/x in this app's package.
		return context.getResources().getIdentifier(name, type, packageName);
	}

	public int getId(String name) {
		return getRes(name, "id");
	}

	public int getLayout(String name) {
		return getRes(name, "layout");
	}

	public int getDrawable(String name) {
		return getRes(name, "drawable");
	}

	public int getColor(String name) {
		return getRes(name, "color");
	}

	public int getString(String name) {
		return getRes(name, "string");
	}

	public int getAnim(String name) {
		return getRes(name, "anim");
	}

	public int getArray(String name) {
		return getRes(name, "array");
	}
}
