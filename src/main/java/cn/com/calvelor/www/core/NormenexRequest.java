/*
 * Sends a JSON request through Volley with app and device headers, an encrypted body and a check
 * code, then decodes the reply and routes it to one of two callback styles. getHeaders must run
 * before the body is read, because putCheckCode fills the body field that getBody returns. Replies
 * from ServerConfig.HOST may arrive encrypted and are decrypted in parseNetworkResponse.
 * deliverResponse then reads code, msg and data, signs out or refreshes the token and retries on
 * session codes, and unwraps data for the caller. Replies from other hosts go to the caller whole.
 */
package cn.com.calvelor.www.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.Base64;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.ServerConfig;
import cn.com.calvelor.www.activity.UserSignActivity;
import cn.com.calvelor.www.event.FinishAllActivityEvent;
import cn.com.calvelor.www.event.HeartBeatEvent;
import cn.com.calvelor.www.features.extra.DisplayExtraWindow;
import cn.com.calvelor.www.features.extra.ExtraData;
import cn.com.calvelor.www.features.extra.OnResponseExtraListener;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.HeartBeat;
import cn.com.calvelor.www.utils.CheckCodeUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.utils.ShowToastTool;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.PackageUtils;
import yolu.tools.volley.AuthFailureError;
import yolu.tools.volley.DefaultRetryPolicy;
import yolu.tools.volley.NetworkResponse;
import yolu.tools.volley.Response;
import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.JsonObjectRequest;
import yolu.weirenmai.cipher.Cipher;

public class NormenexRequest extends JsonObjectRequest {
	private static final String ENCRYPT_ON = "1";
	private static final String ENCRYPT_OFF = "0";
	private static final String ENCRYPT_HEADER = "NORMENEX-encrypt";
	/**
	 * Exactly one of listener and extraListener is set, depending on the constructor used, and
	 * deliverResponse always checks extraListener first.
	 */
	private NormenexRequestListener<JSONObject> listener;
	private OnResponseExtraListener extraListener;
	private Context context;
	private String url;
	/**
	 * Only assigned here, so every request is sent with the encrypt header set to on.
	 */
	private String encryptFlag = ENCRYPT_ON;
	/**
	 * Bytes actually sent, which stay null until putCheckCode runs from getHeaders.
	 */
	private byte[] body;
	private long timestamp;
	private AccountManager accountManager;

	public NormenexRequest(Context context, NormenexRequestInfo info, NormenexRequestListener<JSONObject> listener) {
		super(info.getMethod(), info.getUrl(), info.getRequestBody(), new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}

			public void handleResponse(JSONObject response) {
				listener.onResponse(response, null, null);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure the listener gets no response, a network-error message in
				// AttachData and the Volley error wrapped, and a connection-failure toast follows.
				listener.onResponse(null, new AttachData("网络异常"), new NormenexError(error.getMessage(), error));
				NormenexViewUtils.showToast(context, context.getString(R.string.connect_failuer_toast));
			}
		});

		// Volley's default timeout and retry settings.
		setRetryPolicy(new DefaultRetryPolicy());
		this.url = info.getUrl();
		this.context = context;
		this.listener = listener;
		accountManager = NormenexApplication.from(context).getAccountManager();
	}

	/**
	 * 响应交给 OnResponseExtraListener 处理
	 */
	public NormenexRequest(Context context, NormenexRequestInfo info, OnResponseExtraListener<JSONObject> extra) {
		// The success callback given to super does nothing; results reach the extra listener from
		// deliverResponse, and network errors from the error callback.
		super(info.getMethod(), info.getUrl(), info.getRequestBody(), new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}

			public void handleResponse(JSONObject response) {
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The extra callback takes its arguments as data, extra, error and then
				// AttachData, unlike the plain listener's order.
				extra.onResponseExtra(null, null, new NormenexError(error.getMessage(), error), new AttachData("网络异常"));
			}
		});

		this.url = info.getUrl();
		this.context = context;
		this.extraListener = extra;
		accountManager = NormenexApplication.from(context).getAccountManager();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Account account = accountManager.getAccount();
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		// With no signed-in account the token header is sent as an empty string rather than left
		// out.
		headers.put("NORMENEX-Token", account == null ? "" : account.getAccessToken());
		headers.put("NORMENEX-IMEI", DeviceUtils.getImei(context));
		headers.put("NORMENEX-Version", String.valueOf(PackageUtils.getAppVersionCode(context)));
		headers.put("NORMENEX-Region", DeviceUtils.getLocalization(context));
		headers.put("NORMENEX-OsVersion", DeviceUtils.getOsVersion());
		headers.put("NORMENEX-Platform", "Android");
		headers.put("NORMENEX-OS", "Android");
		headers.put("NORMENEX-Device", DeviceUtils.getModel());
		headers.put("NORMENEX-Language", DeviceUtils.getLanguage(context));
		headers.put("User-Agent", "NormenexBus/" + String.valueOf(PackageUtils.getAppVersionCode(context)));

		Point spt = DeviceUtils.getScreenSize(context);
		headers.put("NORMENEX-Screen", spt.x + "X" + spt.y);

		headers.put(ENCRYPT_HEADER, encryptFlag);
		if (ENCRYPT_ON.equals(encryptFlag)) {
			// The body is only marked as raw bytes when the encrypt flag is on, matching the
			// encrypted bytes putCheckCode produces.
			headers.put("Content-Type", "application/octet-stream");
		}
		// Runs after the fixed headers and before putCheckCode, which reads the encrypt header
		// back from this finished map.
		NormenexApplication.putHttpHeader(headers);
		putCheckCode(headers);
		return headers;
	}

	private void putCheckCode(Map<String, String> headers) {
		// super.getBody() gives the serialised JSON request body, or null when the request info
		// supplied none.
		byte[] params = super.getBody();
		Account account = accountManager.getAccount();
		String token = account == null ? null : account.getAccessToken();
		String cc;
		// Encrypted path: the raw body is Base64 encoded without line breaks and then passed
		// through Cipher.encrypt. The check code is computed over the exact bytes that will be
		// sent, with an empty token when signed out. With no body or encryption off, the body is
		// sent as is, possibly null.
		if (params != null && ENCRYPT_ON.equals(headers.get(ENCRYPT_HEADER))) {
			body = Cipher.encrypt(Base64.encode(params, Base64.NO_WRAP));
			cc = CheckCodeUtils.getCC(token == null ? "" : token, body);
		} else {
			body = params;
			cc = CheckCodeUtils.getCC(token == null ? "" : token, body);
		}
		headers.put("normenex-cc", cc);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		byte[] ciper = response.data;
		// Only replies from the app's own host that carry the encrypt header set to 1 are decoded;
		// all others are parsed as plain JSON.
		if (url.startsWith(ServerConfig.HOST) && ENCRYPT_ON.equals(response.headers.get(ENCRYPT_HEADER))) {
			ciper = Cipher.decrypt(ciper);
			// The decrypted text is a run of Base64 pieces separated by '='. Text P1=P2, for
			// example, gives pieces P1 and P2, which are decoded separately and joined in that
			// order. The split consumes any padding characters and drops trailing empty pieces.
			String[] ss = new String(ciper).split("=");
			List<byte[]> cipherBlocks = new ArrayList<>();
			int totalLength = 0;
			for (String s : ss) {
				byte[] b = Base64.decode(s.trim(), Base64.DEFAULT);
				totalLength += b == null ? 0 : b.length;
				cipherBlocks.add(b);
			}
			// The first pass sums the lengths so the output array is sized once, and the second
			// copies the pieces end to end, skipping empty ones.
			ciper = new byte[totalLength];
			int offset = 0;
			for (byte[] b : cipherBlocks) {
				if (b != null && b.length > 0) {
					System.arraycopy(b, 0, ciper, offset, b.length);
					offset += b.length;
				}
			}
		}

		// Rebuilds the response around the decoded bytes so JsonObjectRequest parses them as JSON
		// with the original status and headers.
		Response<JSONObject> res = super.parseNetworkResponse(new NetworkResponse(response.statusCode, ciper,
				response.headers, response.notModified));
		try {
			// res.result is null when parsing failed, and the guarded logging cannot change the
			// returned response.
			L.get().d(String.valueOf(res.result));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public byte[] getBody() {
		// Returns what putCheckCode stored, so the sent bytes and the check code come from the
		// same array.
		return body;
	}

	@Override
	public String getBodyContentType() {
		return ENCRYPT_ON.equals(encryptFlag) ? super.getBodyContentType() : super.getBodyContentType();
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		Logger.d("URL:" + url);
		Logger.json(response.toString());

		// msg and code are read from the top level of every reply, whichever host sent it.
		AttachData attachData = new AttachData();

		try {
			if (response.has("msg")) {
				attachData.setMsg(response.getString("msg"));
			}
			if (response.has("code")) {
				attachData.setCode(response.getInt("code"));
			}
			// A code of -1 shows msg as a long toast before any other handling, for both hosts.
			if (attachData.getCode() == -1 && context != null) {
				// 显示错误
				ShowToastTool.showMsgLong(context, attachData.getMsg());
			}
			// Replies from other hosts skip code handling and reach the caller whole, with no
			// error.
			if (!url.startsWith(ServerConfig.HOST)) {
				if (extraListener != null) {
					extraListener.onResponseExtra(response, null, null, attachData);
				} else {
					listener.onResponse(response, attachData, null);
				}
				return;
			}
			L.get().d(response.toString());
			// For the app's host a missing code throws here and ends in the catch below as error
			// -1.
			int code = response.getInt("code");

			if (code != 0) {
				String msg = response.has("msg") ? response.getString("msg") : null;
				Account account = accountManager.getAccount();
				switch (code) {
				// -10002 clears the account and opens the sign-in screen.
				case -10002:
					logoutAndSignIn();
					break;
				// -10001 with an account refreshs the token, and this same request goes to the
				// retry manager when the refresh callback fires, whatever its outcome. Without an
				// account it signs out as for -10002. In both cases the caller still receives this
				// error below.
				case -10001:
					if (account == null) {
						logoutAndSignIn();
					} else {
						NormenexRequestListener<Account> refreshListener = new NormenexRequestListener<Account>() {
							@Override
							public void onResponse(Account response, AttachData attachData, NormenexError error) {
								NormenexApplication.from(context).getRetryManager().retryRequest(NormenexRequest.this);
							}
						};

						accountManager.refreshToken(account.getUid(), account.getRefreshToken(), refreshListener);
					}
					break;
				default:
					break;
				}
				// Every non-zero code, including the two above, reaches the caller as a
				// NormenexError holding code, msg and the whole reply. When data is present, the
				// whole reply text is copied into it as well.
				NormenexError normenexError = new NormenexError(code, msg);
				normenexError.setJsonObj(response);
				if (response != null && response.has("data")) {
					normenexError.setData(response.toString());
				}
				if (extraListener != null) {
					extraListener.onResponseExtra(null, null, normenexError, attachData);
				} else {
					listener.onResponse(null, attachData, normenexError);
				}
			} else {
				// On success data is unwrapped by type. An object goes on directly with its parsed
				// extra, an array is wrapped as {"list": [...]}, and any other value passes the
				// whole reply.
				if (!response.isNull("data")) {
					Object data = response.get("data");
					JSONObject innerData = null;
					if (data instanceof JSONObject) {
						innerData = response.getJSONObject("data");
						ExtraData extraData = getExtraData(innerData);
						if (extraListener != null) {
							extraListener.onResponseExtra(innerData, extraData, null, attachData);
						} else {
							listener.onResponse(innerData, attachData, null);
							// Only the plain-listener path shows the extra window; the extra
							// listener receives the ExtraData instead.
							showExtraWindow(extraData);
						}
					} else if (data instanceof JSONArray) {
						JSONArray jaData = response.getJSONArray("data");
						JSONObject wrapObj = new JSONObject();
						wrapObj.put("list", jaData);
						if (extraListener != null) {
							extraListener.onResponseExtra(wrapObj, null, null, attachData);
						} else {
							listener.onResponse(wrapObj, attachData, null);
						}
						innerData = wrapObj;
					} else if (extraListener != null) {
						extraListener.onResponseExtra(response, null, null, attachData);
					} else {
						listener.onResponse(response, attachData, null);
					}
					// Heartbeat is read from the unwrapped object or the list wrapper. For any
					// other data type innerData is null and nothing is posted.
					handleHeartBeat(innerData);
				} else {
					// Missing or null data is reported as {"data":"success"}, so a successful
					// reply never yields a null object.
					JSONObject dataObj = new JSONObject();
					dataObj.put("data", "success");
					if (extraListener != null) {
						extraListener.onResponseExtra(dataObj, null, null, attachData);
					} else {
						this.listener.onResponse(dataObj, attachData, null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (extraListener != null) {
				// Parse or callback failures become error -1. The extra listener then gets no
				// AttachData, while the plain listener gets whatever was filled before the
				// failure.
				extraListener.onResponseExtra(null, null, new NormenexError(-1, null), null);
			} else {
				listener.onResponse(null, attachData, new NormenexError(-1, null));
			}
		}
	}

	private void handleHeartBeat(JSONObject response) throws JSONException {

		// A HeartBeatEvent is posted only when the object has a non-null heart object.
		if (response != null && !response.isNull("heart")) {
			JSONObject heart = response.getJSONObject("heart");
			HeartBeat heartBeat = NormenexApplication.from(context).getJsonManager().parseHeartBeat(heart);
			NormenexApplication.from(context).getEventBus().post(new HeartBeatEvent(heartBeat));
		}
	}

	private void showExtraWindow(ExtraData extraData) throws JSONException {

		if (extraData != null) {
			new DisplayExtraWindow(context, null).display(extraData);
		}
	}

	/**
	 * Parses the optional extra object inside a data object, returning null when it is absent or
	 * JSON null.
	 */
	public ExtraData getExtraData(JSONObject response) throws JSONException {
		ExtraData extraData = null;
		if (!response.isNull("extra")) {
			JSONObject extra = response.getJSONObject("extra");
			extraData = NormenexApplication.from(context).getJsonManager().parseSpecObject(extra, ExtraData.class);
		}
		return extraData;
	}

	/**
	 * Clears the stored account, logs out and asks all activities to finish through the event bus.
	 * It then starts the sign-in page in a new task, which starting from the application object
	 * requires.
	 */
	private void logoutAndSignIn() {
		NormenexApplication application = NormenexApplication.from(context);
		application.getAccountManager().clearAccount();
		application.getAccountManager().logout();
		application.getEventBus().post(new FinishAllActivityEvent());
		Intent intent = new Intent(context, UserSignActivity.class);
		intent.putExtra("user_sign_fragment", UserSignActivity.USER_SIGN_IN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}
}
