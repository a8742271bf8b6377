/*
 * Serializable extra payload from a response. showType chooses how DisplayExtraWindow presents it:
 * 0 not at all, 1 in ExtraWindow, 2 through jumpUrl. Content supplies the share data, and display
 * lists the buttons.
 */
package cn.com.calvelor.www.features.extra;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExtraData implements Serializable {
    private int code;
    private String msg;

    @JsonProperty("jump_url")
    public String jumpUrl;

    @JsonProperty("show_type")
    public int showType;

    public Content content;

    public DisplayData display;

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
