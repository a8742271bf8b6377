/*
 * Answers two kinds of request about the app's SQLite databases. With the list type it names the
 * files in the app's databases directory. With the single-database type it opens the named
 * database, runs the given query and returns the column names plus every row as strings. serve
 * picks the path by the type code stored at registration and wraps the JSON text in a response;
 * exceptions become a plain-text error.
 */
package yolu.tools.ydb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.ydb.NanoHttpServer.Response;
import yolu.tools.ydb.NanoHttpServer.Response.Status;

public class DbModule implements ApiModule {

	public final static int TYPE_DBS = 1;

	public final static int TYPE_DB = 2;

	@Override
	public Response serve(Context ctx, int type, String api,
			Map<String, String> header, Map<String, String> parms,
			Map<String, String> files) {

		Response r;

		try {

			String result = null;

			if (type == TYPE_DBS) {
				result = getDbList(ctx);
			} else if (type == TYPE_DB) {
				result = queryDb(ctx, parms);
			}

			r = new Response(Status.OK, "application/json", result);

		} catch (Exception e) {

			e.printStackTrace();

			r = new Response(Status.OK, "text/plain", "Internal Error");
		}

		return r;
	}

	private File getDbDir(Context ctx) {
		return new File(ctx.getApplicationInfo().dataDir + "/databases");
	}

	public String getDbList(Context ctx) throws JSONException {

		JSONArray result = new JSONArray();

		File dbDir = getDbDir(ctx);

		if (dbDir.exists() && dbDir.isDirectory()) {
			File[] files = dbDir.listFiles();
			if (files != null) {
				for (File f : files) {
					// Journal side files sit next to each database and are left out, so "notes.db"
					// is listed but "notes.db-journal" is not.
					if (!f.getName().endsWith("-journal")) {
						JSONObject javaback = new JSONObject();
						// The object is added before its name is set; the array holds the same
						// reference, so the later put still shows up in the output.
						result.put(javaback);
						javaback.put("name", f.getName());
					}
				}

			}
		}

		return result.toString();
	}

	private String queryDb(Context ctx, Map<String, String> parms)
			throws JSONException {

		Cursor c = null;
		SQLiteDatabase db = null;
		
		JSONObject result = new JSONObject();

		JSONArray cols = new JSONArray();
		JSONArray data = new JSONArray();

		result.put("cols", cols);
		result.put("data", data);

		String dbName = parms.get("name");
		String sql = parms.get("query");

		File dbDir = getDbDir(ctx);

		File dbFile = new File(dbDir, dbName);

		// A missing file returns this plain sentence instead of JSON, and serve still sends it
		// with the JSON content type.
		if (!dbFile.exists()) {
			return "db " + dbName + " not exist";
		}

		try {

			db = ctx.openOrCreateDatabase(dbName, 0, null);

			c = db.rawQuery(sql, null);

			int colCount = c.getColumnCount();

			// header
			for (int i = 0; i < colCount; i++) {
				cols.put(c.getColumnName(i));
			}

			// rows
			while (c.moveToNext()) {

				JSONArray row = new JSONArray();
				data.put(row);

				for (int i = 0; i < colCount; i++) {

					try {

						// Every column is read as text; a cell that can't be read that way becomes
						// "??" so the rest of the row is kept.
						row.put(c.getString(i));

					} catch (Exception e) {
						row.put("??");
					}
				}

			}

		} finally {

			// The cursor and database are closed even when the query throws, and the exception
			// then reaches serve's catch.
			if (c != null) {
				c.close();
			}

			if (db != null) {
				db.close();
			}

		}

		return result.toString();
	}

}
