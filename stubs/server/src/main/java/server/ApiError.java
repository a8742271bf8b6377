package server;

import com.google.gson.JsonElement;

/**
 * Stand-in for the transit backend (ServerConfig.HOST): an answer with a code other than 0. The
 * envelope carries code, msg and, when given, data (e.g. {"contract_id": ...} with -20001).
 */
public class ApiError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/** Shown by the app as a toast. */
	public static final int TOAST = -1;
	/** Access token expired: the app refreshes it and sends the call again. */
	public static final int TOKEN_EXPIRED = -10001;
	/** Session unknown: the app clears the account and opens sign-in. */
	public static final int SIGNED_OUT = -10002;
	public static final int UNPAID_CONTRACT = -20001;
	public static final int ALREADY_BOUGHT = -20002;
	public static final int NO_POSITION = -20003;
	public static final int POSITION_WARNING = -20004;
	public static final int COMPANY_BAD_MAIL = -40001;
	public static final int COMPANY_TAKEN = -40002;
	public static final int BAD_MOBILE = 40007;
	public static final int PAY_NOT_FINISHED = -51103;

	final int code;
	final JsonElement data;

	public ApiError(int code, String msg) {
		this(code, msg, null);
	}

	public ApiError(int code, String msg, JsonElement data) {
		super(msg);
		this.code = code;
		this.data = data;
	}

	public static ApiError toast(String msg) {
		return new ApiError(TOAST, msg);
	}
}
