/*
 * Contract for the handlers the server hands API requests to, chosen by registered path and type
 * code.
 */
package yolu.tools.ydb;

import android.content.Context;

import java.util.Map;

import yolu.tools.ydb.NanoHttpServer.Response;

public interface ApiModule {

	Response serve(Context ctx, int type, String api,
			Map<String, String> header, Map<String, String> parms,
			Map<String, String> files);

}
