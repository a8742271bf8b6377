/*
 * Validates user-entered profile fields (mobile, landline, e-mail, WeChat id, bus number, website
 * and a year-month pair) against the fixed regular expressions below. The overloads that take a
 * Context show a centered toast through NormenexViewUtils.showToast when a check fails. Each
 * pattern is compiled again on every call and applied with matches(), so the whole string must fit
 * the pattern, not just a part of it. Empty input is handled differently: isRightMobile rejects
 * it, while the landline, e-mail, WeChat, bus-number and website checks accept it as an unfilled
 * field. The overloads without a Context show no toast and return false on empty input.
 */
package cn.com.calvelor.www.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NormenexProfileCheckUtils {
	
	/**
	 * Mobile number: a 1, then one or two digits, then two groups of one to four digits, each
	 * group optionally preceded by one separator character; "13812345678" and "138 1234 5678" both
	 * match.
	 */
	private static final String mobilePattern = "(1[0-9]{1,2}[-| ]{0,1}[0-9]{1,4}[-| ]{0,1}[0-9]{1,4})";
	private static final String emailPattern = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
	/**
	 * Landline: an optional plus and up to five leading digits, then three digit groups with
	 * optional one-character separators, the first group using only digits 1 to 9; "010-12345678"
	 * matches as "010", "-", "1234", "567", "8".
	 */
	private static final String telPattern = "([+]{0,1}[0-9]{0,5}[-| |,|.]{0,1}[1-9]{1,4}[-| |,|. ]{0,1}[0-9]{1,4}[-| |,|.]{0,1}[0-9]{1,4})";
	/**
	 * One to twenty ASCII letters, digits or underscores; busNumberPattern is the same expression.
	 */
	private static final String wechatPattern = "[a-zA-Z0-9\\_]{1,20}";
	private static final String websitePattern = "(?=[\\x00-\\x7f])(((([hH][tT][tT][pP]|[fF][tT][pP]|[hH][tT][tT][pP][sS]):\\/\\/){0}[a-zA-Z-_]+)|((([hH][tT][tT][pP]|[fF][tT][pP]|[hH][tT][tT][pP][sS]):\\/\\/){1}[\\da-zA-Z-_]+))(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?(?<=[\\x00-\\x7f])";
	private static final String busNumberPattern = "[a-zA-Z0-9\\_]{1,20}";

	/**
	 * Stops at the first argument that is null or only whitespace, shows one toast and returns
	 * true; returns false when every argument has text or when none is passed.
	 */
	public static boolean hasEmptyContent(Context context, String... params) {
		boolean isEmpty = false;
		for (String str : params) {
			if (str == null || TextUtils.isEmpty(str.trim())) {
				NormenexViewUtils.showToast(context, "内容不能为空");
				isEmpty = true;
				break;
			}
		}
		return isEmpty;
	}

	public static boolean isRightMobile(Context context, String number) {
		boolean isRight = false;
		if (!TextUtils.isEmpty(number)) {
			Pattern pMobile = Pattern.compile(mobilePattern);
			Matcher matMobile = pMobile.matcher(number);
			if (matMobile.matches()) {
				isRight = true;
			}
			else {
				NormenexViewUtils.showToast(context, "请输入正确的手机号");
			}
		}
		else {
			NormenexViewUtils.showToast(context, "手机号不能为空");
		}
		return isRight;
	}
	
	/**
	 * No toast on any path; a number passes when either the mobile or the landline pattern
	 * matches.
	 */
	public static boolean isRightPhoneNumber(String number) {
		boolean isRight = false;
		if (TextUtils.isEmpty(number)) {
			isRight = false;
		}
		else {
			Pattern pMobile = Pattern.compile(mobilePattern);
			Pattern pTel = Pattern.compile(telPattern);
			Matcher matMobile = pMobile.matcher(number);
			Matcher matTel = pTel.matcher(number);
			
			if (matMobile.matches()) {
				isRight = true;
			}
			else if(matTel.matches()){
				isRight = true;
			}
		}
		return isRight;
	}
	
	public static boolean isRightTel(Context context, String number) {
		boolean isRight = true;
		if (!TextUtils.isEmpty(number)) {
			Pattern pTel = Pattern.compile(telPattern);
			Matcher matTel = pTel.matcher(number);
			if (!matTel.matches()) {
				isRight = false;
				NormenexViewUtils.showToast(context, "请输入正确的座机");
			}
		}
		return isRight;
	}
	
	/**
	 * With isDefault the passed start values are ignored and the current year and month are used
	 * instead; the check fails, with a toast, when the welfare year-month is later than the start
	 * year-month.
	 */
	public static boolean isRightTime(Context context, int welfareYears, int welfareMonths, boolean isDefault, int startYear, int startMonth) {
		boolean isRight = true;
		if (isDefault) {
			Calendar now = Calendar.getInstance();
			startYear = now.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12, which is the range
			// the compared month values are expected to use.
			startMonth = now.get(Calendar.MONTH) + 1;
		}
		// Years decide first and months only when the years are equal: with equal years,
		// welfareMonths 5 against startMonth 4 fails, while a welfareYears one lower passes
		// whatever the months are.
		if (welfareYears > startYear || (welfareYears == startYear && welfareMonths > startMonth)) {
			isRight = false;
			NormenexViewUtils.showToast(context, "截止时间不能早于开始时间");
		}
		return isRight;
	}
	
	public static boolean isRightEmail(Context context, String number) {
		boolean isRight = true;
		if (!TextUtils.isEmpty(number)) {
			Pattern pEmail = Pattern.compile(emailPattern);
			Matcher matEmail;
			matEmail = pEmail.matcher(number);
			if(!matEmail.matches()){
				isRight = false;
				NormenexViewUtils.showToast(context, "请输入正确的Email");
			}
		}
		return isRight;
	}
	
	/**
	 * Unlike the Context overload above, empty input gives false here, and no toast is shown.
	 */
	public static boolean isRightEmail( String email){
		boolean isEmail = false;
		if (!TextUtils.isEmpty(email)) {
			Pattern emails = Pattern.compile(emailPattern);
			Matcher mat = emails.matcher(email);
			if (mat.matches()) {
				isEmail = true;
			}
			else {
				isEmail = false;
			}
		}
		return isEmail;
	}
	
	public static boolean isRightWechat(Context context, String number) {
		boolean isRight = true;
		if (!TextUtils.isEmpty(number)) {
			Pattern pWechat = Pattern.compile(wechatPattern);
			Matcher matWechat = pWechat.matcher(number);
			if (!matWechat.matches()) {
				isRight = false;
				NormenexViewUtils.showToast(context, "请输入正确的微信号");
			}
		}
		return isRight;
	}
	
	public static boolean isRightBusNumber(Context context, String number) {
		boolean isRight = true;
		if (!TextUtils.isEmpty(number)) {
			Pattern pBusNumber = Pattern.compile(busNumberPattern);
			Matcher matBusNumber = pBusNumber.matcher(number);
			if (!matBusNumber.matches()) {
				isRight = false;
				NormenexViewUtils.showToast(context, "请输入正确的微信号");
			}
		}
		return isRight;
	}
	
	public static boolean isRightWebsite(Context context, String number) {
		boolean isRight = true;
		if (!TextUtils.isEmpty(number)) {
			Pattern pWeb = Pattern.compile(websitePattern);
			Matcher matWeb = pWeb.matcher(number);
			if (!matWeb.matches()) {
				isRight = false;
				NormenexViewUtils.showToast(context, "请输入正确的网址");
			}
		}
		return isRight;
	}

}
