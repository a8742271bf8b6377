package cn.com.calvelor.www.models;

import com.google.gson.Gson;

/**
 * The body of an error answer from the older server: {"code": int, "message": "..."}.
 */
public class ServerErrorMessage {

    private int code;
    private String message;

    public static ServerErrorMessage fromJson(String json) {
        return new Gson().fromJson(json, ServerErrorMessage.class);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
