package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 班车 确认路线 / 获取已登录候车地点: GET /shuttles/index/{index}.
 * index is a ShuttleRequestIndex name: confirm_path or get_ticket.
 */
public class ShuttleIndexRequest extends NormenexRequestInfo {
	private String index;

	public ShuttleIndexRequest(String index) {
		super(Request.Method.GET);
		this.index = index;
	}

	@Override
	public String getPath() {
		return "/shuttles/index/" + Uri.encode(index);
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
