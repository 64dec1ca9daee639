/*
 * Reads the display size in pixels from the context's resources and returns it as an array with
 * width at index 0 and height at index 1.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	/** 返回 {宽, 高}（像素） */
	public static int[] initialScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
