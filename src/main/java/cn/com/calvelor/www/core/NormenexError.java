package cn.com.calvelor.www.core;

import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.volley.VolleyError;

/**
 * Failure of a backend call: the server's non-zero "code" and "msg", or -1 with the message of a
 * network or parse failure. For a server error the whole reply is kept (setJsonObj/setData) so
 * callers can read fields of its "data".
 */
public class NormenexError extends Exception {

	private int code;
	private String data;
	private transient JSONObject jsonObj;

	public NormenexError(int code, String msg) {
		super(msg);
		this.code = code;
	}

	/**
	 * A network failure; the code is -1.
	 */
	public NormenexError(String msg, VolleyError error) {
		super(msg, error);
		this.code = -1;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The reply text set by setData, or null.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}

	/**
	 * The reply's "data" object, or null when the reply had none.
	 */
	public JSONObject getBody() {
		JSONObject reply = getReply();
		return reply == null ? null : reply.optJSONObject("data");
	}

	/**
	 * A field of the reply's "data" object, e.g. "contract_id"; null when absent.
	 */
	public String getParamFromData(String key) {
		JSONObject body = getBody();
		if (body == null || !body.has(key) || body.isNull(key)) {
			return null;
		}
		return body.optString(key);
	}

	private JSONObject getReply() {
		if (jsonObj == null && data != null) {
			try {
				jsonObj = new JSONObject(data);
			} catch (JSONException e) {
				return null;
			}
		}
		return jsonObj;
	}
}
