/*
 * Converts a dp value into whole pixels by the resources' display density, dropping fractions.
 */
package kpop.teentop.cap.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class dpToPixel {

	public static int dpToPx(Resources resource, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				resource.getDisplayMetrics());
	}
}
