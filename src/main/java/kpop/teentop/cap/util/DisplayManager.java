/*
 * Measures the default display once per process and keeps width, height and density in static
 * fields, then derives a width capped at a 9:16 width-to-height ratio. Each getter measures only
 * while its field is still 0, so zero doubles as "not yet measured", and cached numbers are not
 * refreshed if the screen later rotates.
 */
package kpop.teentop.cap.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayManager {

	public static int DISPLAY_WIDTH = 0;
	public static int DISPLAY_HEIGHT = 0;
	public static float DISPLAY_DENSITY = 0;
	private static final double BASIC_RATIO = 0.5625;
	public static int RESIZED_WIDTH = 0;

	public static int getDisplayWidth(Context mContext) {
		if (DISPLAY_WIDTH == 0) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(displaymetrics);
			DISPLAY_WIDTH = displaymetrics.widthPixels;
		}
		return DISPLAY_WIDTH;
	}

	public static int getDisplayHeight(Context mContext) {
		if (DISPLAY_HEIGHT == 0) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(displaymetrics);
			DISPLAY_HEIGHT = displaymetrics.heightPixels;
		}
		return DISPLAY_HEIGHT;
	}
	
	public static float getDisplayDensity(Context mContext) {
		if (DISPLAY_DENSITY == 0) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(displaymetrics);
			DISPLAY_DENSITY = displaymetrics.density;
		}
		return DISPLAY_DENSITY;
	}
	
	public static int getResizedWidth(Context mContext){
		if (RESIZED_WIDTH == 0)
		{
			// Example: 1200x1920 gives 0.625 > 0.5625, so the width becomes 1920*0.5625 = 1080; a
			// 1080x1920 screen is exactly 0.5625 and keeps its own width.
			if((double) getDisplayWidth(mContext) / getDisplayHeight(mContext) > BASIC_RATIO)
				RESIZED_WIDTH = (int) (getDisplayHeight(mContext) * BASIC_RATIO);
			else
				RESIZED_WIDTH = getDisplayWidth(mContext);
		}
		return RESIZED_WIDTH;
	}
}
