/*
 * Static helpers for seat labels, number formatting and full-width to half-width conversion. It
 * also builds AlertDialogs with optional buttons and caches a banner bitmap as a PNG in internal
 * storage. The banner writer and reader share one fixed file path.
 */
package cn.com.calvelor.www.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 *
 * 
 * 说明：一般方法集合<br>
 */
public class GeneralUtils {
	private static final String[] seatLetters = { "A", "B", "C", "D" };
	
	/**
	 * 返回座位字符串
	 * @param seat
	 * @return
	 */
	public static String formatSeatNumber(int seat)
	{
		String str = "";
		if (seat < 0) {
		    str = "随机";
		    return str;
		}
		
		// Four seats per row, numbered from 0. Example: seat 5 gives row 1 and letter index 1,
		// printed as "2排B座". Any negative seat returns the random label.
		int letterIndex = seat % 4;
		int row = (seat / 4);
		
		str = (row + 1) + "排" + seatLetters[letterIndex] + "座";
		return str;
	}

	/**
	 * 格式化金额(保留一位小数)
	 * @param amount
	 * @return
	 */
	public static String formatAmount(float amount) {
		// Always keeps exactly one decimal, so 12 prints as "12.0".
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		return decimalFormat.format(amount);
	}

	public static void writeBannerBitmap(Context context, Bitmap bm) {
		// Same path that readBannerBitmap reads, and each write replaces the earlier banner.
		String PATH = context.getFilesDir().getAbsolutePath() + "/banner.png";
		File f = new File(PATH);

		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);// 将图片压缩到流中
			bos.flush();// 输出
			bos.close();// 关闭
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap readBannerBitmap(Context context){
		String PATH = context.getFilesDir().getAbsolutePath() + "/banner.png";

		// BitmapFactory returns null when the file is missing or can't be decoded.
		return BitmapFactory.decodeFile(PATH);
	}

	public static Dialog createDialog(Activity activity, String title,
			String msg, String positiveLabel, String neutralLabel,
			String negativeLabel, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);

		// A null label leaves that button out. The single listener receives clicks from all shown
		// buttons and tells them apart by its which argument.
		if (positiveLabel != null) {
			builder.setPositiveButton(positiveLabel, listener);
		}

		if (neutralLabel != null) {
			builder.setNeutralButton(neutralLabel, listener);
		}

		if (negativeLabel != null) {
			builder.setNegativeButton(negativeLabel, listener);
		}

		return builder.create();
	}

	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space, mapped to an ASCII space. 65281–65374 are the
			// full-width ASCII forms, and subtracting 65248 gives the ASCII character: 65313 (Ａ)
			// becomes 65 (A).
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 格式化价格(删除末尾0)
	 * @param num
	 * @return
	 */
	public static String formatPrice(float num) {
		// Drops trailing zeros: 12.50 prints as "12.5" and 12.0 as "12".
		DecimalFormat format = new DecimalFormat("0.##");
		String temp = format.format(num);

		return temp;
	}

	/**
	 * 避免空字符串出现
	 * @param content 文本内容
	 * @param defaultContent 默认内容
	 * @return String
	 */
	public static String noNullString(String content,String defaultContent){
		return (content != null) ? content : defaultContent;
	}

	/**
	 * 价格最小限制(0.01)
	 * @param num 价格
	 * @return float
	 */
	public static float priceCeilFloat(double num){
		// Exactly 0 and anything from 0.01 up pass through. Every other value, negatives included,
		// becomes 0.01f, so 0.004 returns 0.01.
		if(num == 0 || num >= 0.01){
			return (float)num;
		}else{
			return 0.01f;
		}
	}



}
