/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.qualaren.jiferdj.shop.activity.activities;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
