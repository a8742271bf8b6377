/*
 * Copies a push message's display fields (ticker, title, text) and its string extras into one flat
 * object; MessageNotification reads the display fields. The extra key title is kept as shareTitle,
 * separate from the notification's own title. createBannerJsonString writes the same four keys as
 * ExtraInfo, so share data taken straight from a push uses the same JSON layout as stored extras.
 */
package cn.com.calvelor.www.umpush;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息
 */
public class PushInfo {
	private String text;
	private String title;
	private String ticker;
	private int messageType;
	private String url;
	private String imgUrl;
	private String description;
	private String shareTitle;

	public PushInfo(UMessage msg) {
		ticker = msg.ticker;
		title = msg.title;
		text = msg.text;

		if (msg.extra.containsKey("type")) {
			// A type value that is not numeric makes parseInt throw, so construction fails; when
			// the key is missing, messageType stays 0.
			messageType = Integer.parseInt(msg.extra.get("type"));
		}

		if (msg.extra.containsKey("url")) {
			url = msg.extra.get("url");
		}

		if (msg.extra.containsKey("wechat_image")) {
			imgUrl = msg.extra.get("wechat_image");
		}

		if (msg.extra.containsKey("description")) {
			description = msg.extra.get("description");
		}

		if (msg.extra.containsKey("title")) {
			shareTitle = msg.extra.get("title");
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String createBannerJsonString() {
		JSONObject json = new JSONObject();
		try
		{
			json.put("url", url);
			// shareTitle is written under the JSON key title, and null fields are left out of the
			// output.
			json.put("title", shareTitle);
			json.put("description", description);
			json.put("wechat_image", imgUrl);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return json.toString();
	}
}
