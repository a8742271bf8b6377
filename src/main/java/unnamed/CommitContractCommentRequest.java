/*
 * Builds a POST that sends a comment for the contract named by code. The code goes into the path;
 * the text, three integer levels and a long date go into the body.
 */
package unnamed;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 探巴 提交用户合同评价: POST /contracts/{code}/comment.
 * Body: comments, comment_level, transport_level_star, driver_level_star, date.
 */
public class CommitContractCommentRequest extends NormenexRequestInfo {
	private String code;
	private String comments;
	private int commentLevel;
	private int transportLevelStar;
	private int driverLevelStar;
	private long date;

	public CommitContractCommentRequest(String code, String comments, int commentLevel, int transportLevelStar, int driverLevelStar, long date) {
		super(Request.Method.POST);
		this.code = code;
		this.comments = comments;
		this.commentLevel = commentLevel;
		this.transportLevelStar = transportLevelStar;
		this.driverLevelStar = driverLevelStar;
		this.date = date;
	}

	@Override
	public String getPath() {
		// Uri.encode percent-escapes the code, so a code containing a slash or a space stays a
		// single path segment.
		return "/contracts/" + Uri.encode(code) + "/comment";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("comments", comments);
		params.put("comment_level", commentLevel);
		params.put("transport_level_star", transportLevelStar);
		params.put("driver_level_star", driverLevelStar);
		// The long is boxed as a Long, so the date goes into the map as a number rather than as
		// text.
		params.put("date", date);
		return params;
	}
}
