/*
 * GET for a page of the bonus ranking and the user's own entry, addressed by a lastPage path
 * segment.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 获取赏金排行榜和自己的信息: GET /bonus_packages/{lastPage}.
 */
public class BonusInfoRequest extends NormenexRequestInfo {
	private String lastPage;

	public BonusInfoRequest(String lastPage) {
		super(Request.Method.GET);
		this.lastPage = lastPage;
	}

	@Override
	public String getPath() {
		// Uri.encode escapes reserved characters, so "a/b" stays one segment as a%2Fb.
		return "/bonus_packages/" + Uri.encode(lastPage);
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
