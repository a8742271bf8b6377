/*
 * Turns a distance in meters into a short display string. Values above 1000 become kilometers with
 * at most one decimal, and anything else stays in whole meters. Both formatters drop digit
 * grouping so the output carries no separators.
 */
package com.fenrovio.baidu;

import java.text.NumberFormat;

/**
 * 公里数格式化
 * 
 */
public class DistanceFormatter {
	
	private static final String METERS_UNIT = "m";
	
	private static final String KM_UNIT = "km";
	
	/**
	 * Strictly greater than 1000 switches units, so exactly 1000 gives "1000m". 1250 becomes 1.25,
	 * which rounds to "1.2km" under NumberFormat's default half-even rounding, and 950.6 gives
	 * "951m". The decimal mark follows the default locale.
	 */
	public static String format(double distance) {
		
		// 公里
		NumberFormat kmFormat = NumberFormat.getNumberInstance();
		kmFormat.setMaximumFractionDigits(1);// 控制小数位数，最多保留一位小数
		kmFormat.setGroupingUsed(false);// 去掉numberformat中default设定的每3位为一组中间加','的设定
		
		// 米
		NumberFormat meterFormat = NumberFormat.getNumberInstance();
		meterFormat.setMaximumFractionDigits(0);// 控制小数位数，不保留小数
		meterFormat.setGroupingUsed(false);// 去掉numberformat中default设定的每3位为一组中间加','的设定
		
		String tmpLengthStr = null;
		
		// 上面两个formatter的输出将不再包含分组信息
		if (distance > 1000.0) {// 如果大于1公里
			StringBuffer buffer = new StringBuffer();
			String km = kmFormat.format(distance / 1000);
			buffer.append(km).append(KM_UNIT);
			tmpLengthStr = buffer.toString();
		} else {
			StringBuffer buffer = new StringBuffer();
			String meters = meterFormat.format(distance);
			buffer.append(meters).append(METERS_UNIT);
			tmpLengthStr = buffer.toString();
		}
		return tmpLengthStr;
	}
}
