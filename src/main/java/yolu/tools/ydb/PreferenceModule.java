/*
 * Dumps all of the app's shared preference files as JSON. For each file in the shared_prefs
 * directory it records the file name, then loads the preferences under that name without ".xml"
 * and lists each key with its stored value.
 */
package yolu.tools.ydb;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import yolu.tools.ydb.NanoHttpServer.Response;
import yolu.tools.ydb.NanoHttpServer.Response.Status;

public class PreferenceModule implements ApiModule {

	public final static int TYPE_PREFERENCE = 1;

	@Override
	public Response serve(Context ctx, int type, String api,
			Map<String, String> header, Map<String, String> parms,
			Map<String, String> files) {

		Response r;

		try {

			JSONArray result = new JSONArray();

			File prefsDir = new File(ctx.getApplicationInfo().dataDir
					+ "/shared_prefs");

			if (prefsDir.exists() && prefsDir.isDirectory()) {

				File[] prefsFiles = prefsDir.listFiles();
				if (prefsFiles != null) {

					for (File f : prefsFiles) {

						JSONObject prefs = new JSONObject();
						result.put(prefs);

						prefs.put("name", f.getName());

						JSONArray fields = new JSONArray();
						prefs.put("fields", fields);

						// getSharedPreferences expects the name without the extension, so
						// "settings.xml" is opened as "settings".
						SharedPreferences sp = ctx
								.getSharedPreferences(f.getName().replace(
										".xml", ""), Context.MODE_PRIVATE);

						Map<String, ?> all = sp.getAll();

						for (String key : all.keySet()) {

							JSONObject field = new JSONObject();

							field.put("name", key);
							// Values keep their stored types, so an int preference is written as a
							// JSON number rather than a string.
							field.put("value", all.get(key));
							fields.put(field);
						}

					}
				}

			}

			r = new Response(Status.OK, "application/json", result.toString());

		} catch (Exception e) {

			e.printStackTrace();

			r = new Response(Status.OK, "text/plain", "Internal Error");
		}

		return r;
	}

}
