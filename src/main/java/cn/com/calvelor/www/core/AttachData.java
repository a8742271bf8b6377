/*
 * A small mutable holder pairing a message with a numeric code.
 */
package cn.com.calvelor.www.core;

public class AttachData {
    private String msg;
    /**
     * Integer.MIN_VALUE marks that no code was given; the no-argument and message-only
     * constructors leave it at this value.
     */
    private int code = Integer.MIN_VALUE;

    public AttachData() {

    }

    public AttachData(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public AttachData(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
