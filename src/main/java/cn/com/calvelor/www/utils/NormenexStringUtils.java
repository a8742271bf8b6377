package cn.com.calvelor.www.utils;

import android.content.Context;
import android.graphics.Color;

import java.text.DecimalFormat;

public class NormenexStringUtils {

    /**
     * The price with at most two decimals and no trailing zeros ("12", "3.5", "3.46"), put into
     * the string resource pattern as its one argument.
     */
    public static String formatPrice(Context context, int patternRes, float price) {
        return context.getString(patternRes, formatNumber(price));
    }

    /**
     * The same number formatting for a price given as text, e.g. "5.0" gives "5". Text that is not
     * a number comes back unchanged.
     */
    public static String formatPrice(String price) {
        if (price == null) {
            return null;
        }
        try {
            return formatNumber(Float.parseFloat(price));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * Colour of a hex string with or without the leading '#', e.g. "ff8800" or "#80ff8800"; gray
     * when the text is no colour.
     */
    public static int formatColorFromHexString(String hex) {
        if (hex == null) {
            return Color.GRAY;
        }
        String text = hex.trim();
        if (!text.startsWith("#")) {
            text = "#" + text;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    private static String formatNumber(float price) {
        return new DecimalFormat("0.##").format(price);
    }
}
