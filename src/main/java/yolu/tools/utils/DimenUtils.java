package yolu.tools.utils;

import android.content.Context;
import android.util.TypedValue;

public final class DimenUtils {

    private DimenUtils() {
    }

    /**
     * dp to whole pixels at the display's density.
     */
    public static int dp2px(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
