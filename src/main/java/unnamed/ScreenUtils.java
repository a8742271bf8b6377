package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion for the halo menus.
 */
public final class ScreenUtils {

	private ScreenUtils() {
	}

	/**
	 * dp to pixels, rounded: 6 dp at density 2.0 gives 12 px.
	 */
	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
}
