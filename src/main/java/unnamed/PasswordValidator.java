package unnamed;

import android.app.Activity;

import cn.com.calvelor.www.R;

/**
 * The password rule of the older screens: 6 to 16 characters.
 */
public class PasswordValidator {

	public static final int MIN_LENGTH = 6;
	public static final int MAX_LENGTH = 16;

	/**
	 * Its message is the text to show on the password field.
	 */
	public static class InvalidPasswordException extends Exception {
		public InvalidPasswordException(String message) {
			super(message);
		}
	}

	public static void validate(String password, Activity activity) throws InvalidPasswordException {
		if (password == null || password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
			throw new InvalidPasswordException(activity.getString(R.string.password_fail_text));
		}
	}
}
