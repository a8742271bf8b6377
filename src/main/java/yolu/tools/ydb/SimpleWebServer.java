/*
 * Maps a decoded request path onto a file under the root directory. Paths with a parent step get a
 * 403. A directory falls back to index.html, then to index.htm. The file is streamed with a MIME
 * type chosen from its extension and an explicit Content-Length.
 */
package yolu.tools.ydb;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 静态文件服务器：按请求路径返回根目录下的文件，目录返回其中的 index.html / index.htm
 */
public abstract class SimpleWebServer extends NanoHttpServer {

	private static final String TAG = "SimpleWebServer";

	/**
	 * MIME type by lower-case file extension.
	 */
	public static final Map<String, String> MIME_TYPES = new HashMap<String, String>() {
		{
			put("css", "text/css");
			put("htm", "text/html");
			put("html", "text/html");
			put("xml", "text/xml");
			put("txt", "text/plain");
			put("md", "text/plain");
			put("js", "application/javascript");
			put("json", "application/json");
			put("gif", "image/gif");
			put("jpg", "image/jpeg");
			put("jpeg", "image/jpeg");
			put("png", "image/png");
			put("svg", "image/svg+xml");
			put("ico", "image/x-icon");
			put("mp3", "audio/mpeg");
			put("ogg", "application/x-ogg");
			put("mp4", "video/mp4");
			put("pdf", "application/pdf");
			put("zip", "application/octet-stream");
			put("db", "application/octet-stream");
		}
	};

	private final File rootDir;

	private final boolean quiet;

	public SimpleWebServer(String host, int port, File wwwroot, boolean quiet) {
		super(host, port);
		this.rootDir = wwwroot;
		this.quiet = quiet;
	}

	public File getRootDir() {
		return rootDir;
	}

	@Override
	public Response serve(String uri, Method method, Map<String, String> header, Map<String, String> parms,
			Map<String, String> files) {
		if (!quiet) {
			Log.i(TAG, method + " '" + uri + "'");
		}
		// This checks the path after handle has decoded it, so an encoded "..%2F" also matches; a
		// path such as "/a/.." matches by its ending.
		if (uri.contains("../") || uri.endsWith("..")) {
			return new Response(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "FORBIDDEN: Won't serve ../ for security reasons.");
		}
		File file = new File(rootDir, uri);
		// If neither index exists, file ends up as the missing index.htm, and the next check
		// answers 404.
		if (file.isDirectory()) {
			File index = new File(file, "index.html");
			if (!index.isFile()) {
				index = new File(file, "index.htm");
			}
			file = index;
		}
		if (!file.isFile()) {
			return new Response(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Error 404, file not found.");
		}
		String mime = null;
		// "Photo.JPG" gives "jpg" and so image/jpeg; a name without a dot, or with an extension
		// not in the map, falls back to application/octet-stream.
		int dot = file.getName().lastIndexOf('.');
		if (dot >= 0) {
			mime = MIME_TYPES.get(file.getName().substring(dot + 1).toLowerCase());
		}
		if (mime == null) {
			mime = "application/octet-stream";
		}
		try {
			Response res = new Response(Response.Status.OK, mime, new FileInputStream(file));
			// This header caps the body in send at the file's size as read here.
			res.addHeader("Content-Length", "" + file.length());
			return res;
		} catch (IOException e) {
			return new Response(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Error reading " + uri);
		}
	}
}
