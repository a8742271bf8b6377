/*
 * Validates sign-in form fields held by InputController objects and opens two web pages in
 * WebviewActivity. When a length rule fails, the check marks its field with the error indicator,
 * shows the given message and returns false.
 */
package cn.com.calvelor.www.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.ui.InputController;

public class UserSignUtils {

    public static boolean checkPhoneNumber(@NonNull InputController phoneNumberController, @NonNull String errorMsg) {
        String number = phoneNumberController.getEditText();

        boolean result = true;
        // The phone number is not trimmed and needs at least 11 characters; input that long is
        // passed to isRightMobile, and its answer is returned without any marking here.
        if (number.length() <= 10) {
            result = false;
        }
        if (!result) {
            phoneNumberController.error(R.drawable.indicator_input_error);
            NormenexViewUtils.showToast(phoneNumberController.getContext(), errorMsg);
        } else {
            result = NormenexProfileCheckUtils.isRightMobile(phoneNumberController.getContext(), number);
        }

        return result;
    }

    public static boolean checkVerifyCode(@NonNull InputController verifyCodeController,
                                          @NonNull String errorMsg) {

        boolean result = true;
        String code = verifyCodeController.getEditText().trim();
        // After trimming, a code needs at least four characters.
        if (code.length() <= 3) {
            result = false;
        }
        if (!result) {
            verifyCodeController.error(R.drawable.indicator_input_error);
            NormenexViewUtils.showToast(verifyCodeController.getContext(), errorMsg);
        }

        return result;
    }

    public static boolean checkPassword(@NonNull InputController passwrodController,
                                        @NonNull String errorMsg) {

        String pwdString = passwrodController.getEditText().trim();
        // After trimming, a password must be 6 to 10 characters: "abc123" passes, while one of 11
        // characters fails.
        boolean result = pwdString.length() < 11 && pwdString.length() > 5;
        if (!result) {
            passwrodController.error(R.drawable.indicator_input_error);
            NormenexViewUtils.showToast(passwrodController.getContext(), errorMsg);
        }

        return result;
    }

    public static void contactCustomService(@NonNull Activity activity) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        // The page address and the title travel as extras under the keys web_url and Title.
        intent.putExtra("web_url", "http://m.appvendor.example/notice/contact_service.html");
        intent.putExtra("Title", activity.getString(R.string.link_contact_customer_service));
        activity.startActivity(intent);
    }

    public static void readPolicy(@NonNull Activity activity) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        // Same extras as contactCustomService, with the policy page and its title.
        intent.putExtra("web_url", "http://m.appvendor.example/about/eula.html");
        intent.putExtra("Title", activity.getString(R.string.my_profile_account_policy));
        activity.startActivity(intent);
    }
}
