package server;

/**
 * Stand-in for the older version's backend (the API of common/http/HttpUtils): an error answer,
 * sent with an HTTP error status and the body {"code": int, "message": "..."} that
 * models.ServerErrorMessage reads. The screens judge the status (400, 403, 409, 418, 419, ...) and
 * some the code (e.g. 1000, 40001).
 */
final class OlderError extends ApiError {
	private static final long serialVersionUID = 1L;

	final int status;

	OlderError(int status, int code, String message) {
		super(code, message);
		this.status = status;
	}

	/** 400 with the message, the code being the status. */
	static OlderError bad(String message) {
		return new OlderError(400, 400, message);
	}
}
