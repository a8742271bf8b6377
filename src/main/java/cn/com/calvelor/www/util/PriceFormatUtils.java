package cn.com.calvelor.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Prices as text with at most two decimals and no trailing zeros: 5.0 gives "5", 3.50 gives "3.5".
 */
public class PriceFormatUtils {

    public static String formatPrice(double price) {
        BigDecimal value = new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        if (value.signum() == 0) {
            return "0";
        }
        return value.toPlainString();
    }

    public static String formatPrice(float price) {
        return formatPrice(Double.parseDouble(String.valueOf(price)));
    }
}
