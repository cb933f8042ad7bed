/*
 * Rescales the display density of the application and of the given activity so the screen width
 * spans 360 dp in portrait and 640 dp in landscape, keeping the user's font scale on top.
 */
package com.welnodex.game.rank.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenDensityAdapter {
	static float baseDensity = 0;
	static float baseScaledDensity = 0;

	public static void adaptScreen(final Application application, Activity activity) {
		final DisplayMetrics dm = application.getResources().getDisplayMetrics();
		// The base values are captured only on the first call, before any rescale. The callback
		// keeps the scaled base current after configuration changes such as a new font size.
		if (baseDensity == 0) {
			baseDensity = dm.density;
			baseScaledDensity = dm.scaledDensity;
			application.registerComponentCallbacks(new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(Configuration config) {
					baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
				}

				@Override
				public void onLowMemory() {
				}
			});
		}
		
		float baseW = 360;
		boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (landscape) {
			baseW = 640;
		}
	    // For a 1080-pixel-wide portrait screen, density is 1080/360 = 3.0 and densityDpi is 160 ×
	    // 3 = 480. With base densities 2.75 and 3.025, the font scale is 1.1 and the scaled
	    // density 3.3.
	    final float targetDensity = dm.widthPixels/baseW;
	    final int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
	    float fontScale;
	    fontScale = baseScaledDensity / baseDensity;
	    final float targetScaledDensity = targetDensity * fontScale;
	    dm.density = targetDensity;
	    dm.scaledDensity = targetScaledDensity;
	    dm.densityDpi = targetDensityDpi;
	    final DisplayMetrics activityDm = activity.getResources().getDisplayMetrics();
	    activityDm.density = targetDensity;
	    activityDm.scaledDensity = targetScaledDensity;
	    activityDm.densityDpi = targetDensityDpi;
	}
}
