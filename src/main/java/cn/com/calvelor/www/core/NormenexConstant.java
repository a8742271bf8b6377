package cn.com.calvelor.www.core;

/**
 * Shared constants: the preference key for the account phone and a banner timing value.
 */
public final class NormenexConstant {
    public static final String ACOOUNT_PHONE = "account_phone";
    public static final int BANNER_TIME = 3000;
}
