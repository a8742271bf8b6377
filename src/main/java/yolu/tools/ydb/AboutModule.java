/*
 * Builds a JSON description of the debug server and of the host app for the about request. serve
 * combines getYdbInfo, which reports the server version constant, with getAppInfo, which reads the
 * package name, label and version fields through the PackageManager. Any exception while building
 * either part turns into a plain-text error reply.
 */
package yolu.tools.ydb;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.ydb.NanoHttpServer.Response;
import yolu.tools.ydb.NanoHttpServer.Response.Status;

public class AboutModule implements ApiModule {

	/**
	 * Type code the dispatcher passes back to serve when this module is registered; serve does not
	 * look at it.
	 */
	public static final int TYPE_ABOUT = 1;

	@Override
	public Response serve(Context ctx, int type, String api,
			Map<String, String> header, Map<String, String> parms,
			Map<String, String> files) {

		Response r;

		try {

			JSONObject result = new JSONObject();

			result.put("ydb", getYdbInfo());
			result.put("app", getAppInfo(ctx));

			r = new Response(Status.OK, "application/json", result.toString());

		} catch (Exception e) {

			e.printStackTrace();

			r = new NanoHttpServer.Response(Status.OK, "text/plain",
					"Internal Error");
		}

		return r;
	}

	private JSONObject getYdbInfo() throws JSONException {

		JSONObject info = new JSONObject();

		info.put("version", YdbServer.VERSION);
		info.put("copyright", "Yolu");

		return info;
	}

	private JSONObject getAppInfo(Context ctx) throws JSONException {

		JSONObject info = new JSONObject();

		info.put("package", ctx.getPackageName());
		info.put("name", ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));

        // If the package lookup fails, only the two version fields are dropped; the package and
        // name already put stay in the reply.
        try {
            info.put("version", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
			info.put("version_code", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return info;
	}

}
