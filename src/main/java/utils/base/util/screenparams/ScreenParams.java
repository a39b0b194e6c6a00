package utils.base.util.screenparams;

import android.app.Activity;
import android.content.res.Resources;

/**
 * The screen density, read from an activity or, without one, from the system.
 */
public class ScreenParams {
	private final float density;

	public ScreenParams() {
		density = Resources.getSystem().getDisplayMetrics().density;
	}

	public ScreenParams(Activity activity) {
		density = activity.getResources().getDisplayMetrics().density;
	}

	public float getDensity() {
		return density;
	}
}
