/*
 * Gives the screen size in pixels through one shared instance, built on the first request from the
 * application context's display metrics.
 */
package com.zallevel.bfgz;

import android.content.Context;
import android.util.DisplayMetrics;

/* 屏幕尺寸(像素) */
public class DisplaySet {
	private static DisplaySet instance;
	private final DisplayMetrics metrics;

	private DisplaySet(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static synchronized DisplaySet getInstance(Context context) {
		// Passing the application context keeps the shared instance from holding on to an
		// activity.
		if (instance == null) instance = new DisplaySet(context.getApplicationContext());
		return instance;
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
