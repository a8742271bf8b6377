/*
 * Serializable button description; Jackson binds jumpUrl to the JSON key jump_url.
 */
package cn.com.calvelor.www.features.extra;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ButtonFunction implements Serializable {
    public String action;
    public String title;
    @JsonProperty("jump_url")
    public String jumpUrl;
}
