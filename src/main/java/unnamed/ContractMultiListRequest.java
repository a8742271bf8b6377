/*
 * Builds a paged GET for the contract list. getPath assembles the query from four values set at
 * construction, two of them optional, and no body is sent.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 合同 获取待使用和已使用合同列表: GET /contracts/multi.
 * Query: last_id (left out when Long.MIN_VALUE), last_updated (left out when Long.MIN_VALUE),
 * page, type.
 */
public class ContractMultiListRequest extends NormenexRequestInfo {
	private long lastId;
	private long lastUpdated;
	private int page;
	private int type;

	public ContractMultiListRequest(long lastId, long lastUpdated, int page, int type) {
		super(Request.Method.GET);
		this.lastId = lastId;
		this.lastUpdated = lastUpdated;
		this.page = page;
		this.type = type;
	}

	@Override
	public String getPath() {
		Uri.Builder builder = Uri.parse("/contracts/multi").buildUpon();
		// Long.MIN_VALUE marks a value as unset. lastId 42 gives last_id=42, Long.MIN_VALUE drops
		// the key, and any other value, even -1, is sent.
		if (lastId != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_id", String.valueOf(lastId));
		}
		if (lastUpdated != Long.MIN_VALUE) {
			builder.appendQueryParameter("last_updated", String.valueOf(lastUpdated));
		}
		// page and type are always sent, so page 1 with type 0 ends the query with page=1&type=0.
		builder.appendQueryParameter("page", String.valueOf(page));
		builder.appendQueryParameter("type", String.valueOf(type));
		return builder.build().toString();
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
