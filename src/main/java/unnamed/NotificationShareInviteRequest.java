/*
 * POST to /share/invite/notification with one body value, typ, taken from a ShareEvent.ShareType.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.normenex.www.share.ShareEvent;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * share-invite notification: POST /share/invite/notification.
 * Body: typ.
 */
public class NotificationShareInviteRequest extends NormenexRequestInfo {
	private ShareEvent.ShareType typ;

	public NotificationShareInviteRequest(ShareEvent.ShareType typ) {
		super(Request.Method.POST);
		this.typ = typ;
	}

	@Override
	public String getPath() {
		return "/share/invite/notification";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// String.valueOf sends the value's toString text rather than the object itself; a null typ
		// becomes the text "null".
		params.put("typ", String.valueOf(typ));
		return params;
	}
}
