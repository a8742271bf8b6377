/*
 * Fetches the invite-share data with a GET that takes no arguments and has no body.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 分享拉新建议者: GET /share/invite.
 */
public class ShareInviteRequest extends NormenexRequestInfo {
	public ShareInviteRequest() {
		super(Request.Method.GET);
	}

	@Override
	public String getPath() {
		return "/share/invite";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
