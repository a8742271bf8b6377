package cn.com.calvelor.umengshare;

import java.io.Serializable;

/**
 * 分享内容：网页链接、标题、描述和缩略图（网络图片优先，其次本地资源）
 */
public class ShareContent implements Serializable {

	private String title;

	private String content;

	private String pageUrl;

	private String imgUrl;

	/**
	 * Thumbnail used when there is no imgUrl.
	 */
	private int imgResId;

	/**
	 * 1 offers only WeChat and WeChat Moments; any other value the configured platforms.
	 */
	private int sharType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getImgResId() {
		return imgResId;
	}

	public int getSharType() {
		return sharType;
	}
}
