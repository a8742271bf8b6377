/*
 * Result of a travel payment: a message plus share info mapped from the "share_info" key, which
 * reuses the RedPacket type for that data.
 */
package cn.com.calvelor.www.model;

import cn.com.calvelor.www.models.regularbus.RedPacket;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TravelPayFruitInfo implements Serializable {

	private String msg;
	@JsonProperty("share_info")
	private RedPacket shareInfo;
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public RedPacket getShareInfo() {
		return shareInfo;
	}
	public void setShareInfo(RedPacket shareInfo) {
		this.shareInfo = shareInfo;
	}
}
