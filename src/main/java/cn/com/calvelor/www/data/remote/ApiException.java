package cn.com.calvelor.www.data.remote;

/**
 * A reply whose code is not 0: the server's code and message.
 */
public class ApiException extends Exception {

    private int errCode;

    public ApiException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
