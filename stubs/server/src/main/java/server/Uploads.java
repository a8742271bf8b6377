package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the UpYun storage REST interface (UpYunManager puts pictures to
 * ServerConfig.UP_YUN_PUT_HOST + "/bucket/path"), and the file server for the stand-in's own
 * files (launch advert pictures, share pictures) under /files/ from the data folder. The bucket is
 * also the picture host (UpyunUtils builds picture URLs as host + path): GET /bucket/path serves the
 * upload kept there, else the seeded file data/files/path (banner pictures); a "!version" suffix (a
 * thumbnail of UpYun's) gives the picture itself.
 *
 * A PUT must carry "Authorization: UpYun operator:md5(PUT&uri&date&length&md5(password))" as
 * UpyunUtils.signature makes it; the password is system property backend.upyun_password (default
 * the app's placeholder). The file is kept in memory and served back by GET on the same path.
 */
final class Uploads {
	/** The bucket name UpYunManager puts to; system property backend.upyun_bucket. */
	static final String BUCKET = System.getProperty("backend.upyun_bucket", "YOUR_UPYUN_BUCKET");

	private final Path files;
	private final Map<String, byte[]> kept = new LinkedHashMap<>();
	private final Map<String, String> types = new LinkedHashMap<>();

	Uploads(Path data) {
		this.files = data.resolve("files");
	}

	synchronized boolean serves(String verb, String[] segs) {
		if ("PUT".equals(verb)) {
			return segs.length >= 2 && BUCKET.equals(segs[0]);
		}
		if ("GET".equals(verb) && segs.length >= 2) {
			return "files".equals(segs[0]) || BUCKET.equals(segs[0]) || kept.containsKey("/" + String.join("/", segs));
		}
		return false;
	}

	void handle(HttpExchange ex, String verb, String[] segs, byte[] body) throws IOException {
		String path = "/" + String.join("/", segs);
		if ("GET".equals(verb)) {
			int version = segs[segs.length - 1].indexOf('!');
			if (version > 0) {
				segs[segs.length - 1] = segs[segs.length - 1].substring(0, version);
				path = "/" + String.join("/", segs);
			}
			byte[] b;
			String type;
			synchronized (this) {
				b = kept.get(path);
				type = types.get(path);
			}
			if (b == null) {
				Path f = files.resolve(String.join("/", java.util.Arrays.copyOfRange(segs, 1, segs.length))).normalize();
				if (!f.startsWith(files.normalize()) || !Files.isRegularFile(f)) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				b = Files.readAllBytes(f);
				type = Files.probeContentType(f);
			}
			send(ex, 200, type == null ? "application/octet-stream" : type, b);
			return;
		}
		String date = ex.getRequestHeaders().getFirst("Date");
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String uri = ex.getRequestURI().getRawPath();
		String password = System.getProperty("backend.upyun_password", "YOUR_UPYUN_PASSWORD");
		String sign = Backend.md5(String.join("&", "PUT", uri, date == null ? "" : date, String.valueOf(body.length),
				Backend.md5(password)));
		if (auth == null || !auth.startsWith("UpYun ") || !auth.endsWith(":" + sign)) {
			send(ex, 401, "application/json", "{\"msg\":\"sign error\",\"code\":40100005}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (body.length == 0) {
			send(ex, 400, "application/json", "{\"msg\":\"file is empty\",\"code\":40000006}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		synchronized (this) {
			kept.put(path, body);
			types.put(path, ex.getRequestHeaders().getFirst("Content-Type"));
		}
		int[] size = pngSize(body);
		if (size != null) {
			ex.getResponseHeaders().set("x-upyun-width", String.valueOf(size[0]));
			ex.getResponseHeaders().set("x-upyun-height", String.valueOf(size[1]));
			ex.getResponseHeaders().set("x-upyun-file-type", "PNG");
			ex.getResponseHeaders().set("x-upyun-frames", "1");
		}
		System.out.println("[backend] kept upload " + path + " (" + body.length + " bytes)");
		send(ex, 200, "text/plain", new byte[0]);
	}

	private static int[] pngSize(byte[] b) {
		if (b.length < 24 || (b[0] & 0xff) != 0x89 || b[1] != 'P' || b[2] != 'N' || b[3] != 'G') {
			return null;
		}
		int w = ((b[16] & 0xff) << 24) | ((b[17] & 0xff) << 16) | ((b[18] & 0xff) << 8) | (b[19] & 0xff);
		int h = ((b[20] & 0xff) << 24) | ((b[21] & 0xff) << 16) | ((b[22] & 0xff) << 8) | (b[23] & 0xff);
		return new int[] {w, h};
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		}
	}
}
