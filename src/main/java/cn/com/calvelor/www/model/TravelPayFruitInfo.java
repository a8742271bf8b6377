package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A result message with share info. The JSON key share_info fills shareInfo, and msg maps by name.
 */
public class TravelPayFruitInfo implements Serializable {

	private String msg;
	@JsonProperty("share_info")
	private ShareInfo shareInfo;
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public ShareInfo getShareInfo() {
		return shareInfo;
	}
	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}
}
