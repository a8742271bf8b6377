/*
 * Runs an HTTP server on the loopback address, on a port derived from the package name. It serves
 * static files from the app's ydb directory and routes requests under "/api" to registered
 * modules. serve strips the "/api" prefix; dispatchApi then finds the module whose key matches the
 * rest and calls it with the type code stored for that key. The constructor copies the bundled
 * "ydb" assets into the root directory once per server version, then registers the built-in
 * modules.
 */
package yolu.tools.ydb;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import yolu.tools.ydb.NanoHttpServer.Method;
import yolu.tools.ydb.NanoHttpServer.Response;
import yolu.tools.ydb.NanoHttpServer.Response.Status;
import yolu.tools.ydb.NanoHttpServer.TempFileManager;
import yolu.tools.ydb.NanoHttpServer.TempFileManagerFactory;

public class YdbServer extends SimpleWebServer {

	private Context ctx;

	private String apiPrefix = "api";

	/**
	 * Shares its keys with moduleTypes; register and unregister always change both maps together,
	 * so a key found in one is found in the other.
	 */
	private Map<String, ApiModule> modules = new HashMap<String, ApiModule>();
	
	private Map<String, Integer> moduleTypes = new HashMap<String, Integer>();
	
	private static final String prefsName = "ydb";

	// Loopback only: no other host on the network reaches it
	private static final String HOST = "127.0.0.1";

	public static final String VERSION = "0.0.2";

	public YdbServer(Context ctx) {

		super(HOST, YdbUtils.getPortByPackage(ctx), YdbUtils
				.getRootFile(ctx), true);

		this.ctx = ctx;

		// Temporary files the server creates go under the app's cache directory, each tracked by
		// its AndroidTempFileManager.
		setTempFileManagerFactory(new TempFileManagerFactory() {
			@Override
			public TempFileManager create() {
				return new AndroidTempFileManager(YdbServer.this.ctx.getCacheDir()
						.getAbsolutePath());
			}
		});

		copyAssetsIfNeeded(prefsName);

		register("prefs", PreferenceModule.TYPE_PREFERENCE,
				new PreferenceModule());

		DbModule dm = new DbModule();

		register("dbs", DbModule.TYPE_DBS, dm);
		register("db", DbModule.TYPE_DB, dm);

		FileModule fm = new FileModule(ctx);
		register("files", FileModule.TYPE_DIR, fm);
		register("file", FileModule.TYPE_FILE, fm);

		register("about", AboutModule.TYPE_ABOUT, new AboutModule());
	}

	@Override
	public void start() {

		// Without the permissions the server is not started; checkPermission shows its own toast
		// in that case.
		if (YdbUtils.checkPermission(ctx)) {
			try {

				super.start();

				Toast.makeText(
						ctx,
						String.format("ydb server start at %s:%d", HOST,
								getPort()), Toast.LENGTH_LONG).show();

			} catch (IOException e) {

				e.printStackTrace();

				Toast.makeText(ctx, "Fail to start ydb!!", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public String getIpAddr() {

		WifiManager wm = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		int ipAddress = wm.getConnectionInfo().getIpAddress();
		return String.format("%d.%d.%d.%d", (ipAddress & 0xff),
				(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
				(ipAddress >> 24 & 0xff));
	}

	public int getPort() {
		return YdbUtils.getPortByPackage(ctx);
	}

	public void register(String api, int type, ApiModule module) {
		modules.put(api, module);
		moduleTypes.put(api, type);
	}

	public void unregister(String api) {
		modules.remove(api);
		moduleTypes.remove(api);
	}

	@Override
	public Response serve(String uri, Method method,
			Map<String, String> header, Map<String, String> parms,
			Map<String, String> files) {

		String apiPath = matchApiPath(apiPrefix, uri);

		return apiPath == null ? super.serve(uri, method, header, parms, files)
				: dispatchApi(apiPath, header, parms, files);

	}

	private String matchApiPath(String prefix, String uri) {

		String result = null;

		// api url is "/api","/api/","/api/xxx","/api?xxx" etc
		if (uri.startsWith("/")
				&& uri.substring(1).startsWith(prefix)) {

			String apiPath = uri.substring(prefix.length() + 1);

			if (apiPath.length() == 0 || "/".equals(apiPath.subSequence(0, 1))
					|| "?".equals(apiPath.subSequence(0, 1))
					|| "#".equals(apiPath.subSequence(0, 1))) {

				result = apiPath;
			}
		}

		return result;
	}

	private Response dispatchApi(String api, Map<String, String> header,
			Map<String, String> parms, Map<String, String> files) {

		Response r = new Response(Status.OK, "text/plain", "Invalid Api: "
				+ api);

		try {

			// The stripped path is matched against each key by the same rule, so "/dbs" selects
			// "dbs" and not "db", since the rest "s" is rejected; with no match the Invalid Api
			// reply stays.
			for (String apiPrefix : modules.keySet()) {

				r = matchApiPath(apiPrefix, api) != null ? modules.get(
						apiPrefix).serve(ctx, moduleTypes.get(apiPrefix), api, header,
						parms, files) : r;

			}

		} catch (Exception e) {

			r = new Response(Status.INTERNAL_ERROR, "text/plain",
					"Api module error: " + api + ", " + e);
		}

		// These cross-origin headers go on every API reply, error replies included, and name only
		// the server's own loopback origin.
		r.addHeader("Access-Control-Allow-Origin", "http://" + HOST + ":" + getPort());
		r.addHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
		r.addHeader("Access-Control-Allow-Headers", "Content-Type, X-Requested-With");

		return r;
	}

	private void copyAssetsIfNeeded (String assetPath) {

		SharedPreferences prefs = ctx.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);

		// With no stored version the copy runs; after that it runs again only when VERSION differs
		// from the saved value.
		String version = prefs.getString("Version", "");

		if (!version.equals(VERSION)) {

			YdbUtils.copyFileOrDir(ctx, assetPath, getRootDir());

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("Version", VERSION);
			editor.commit();
		}

	}

}
