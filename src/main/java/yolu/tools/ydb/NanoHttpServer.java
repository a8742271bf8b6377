/*
 * Runs a listener thread that hands each accepted socket to a daemon worker. The worker reads the
 * head byte by byte up to the blank line, splits it into a request line and headers, decodes the
 * query and the body into maps, calls serve, and writes the returned Response. A TempFileManager
 * taken from the factory per connection owns any upload file and is cleared in handle's finally
 * block after the answer is sent. Response streams its data with an optional Content-Length cap
 * and closes that data afterwards.
 */
package yolu.tools.ydb;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 精简的 HTTP 服务器（NanoHTTPD 式接口）
 *
 * Each connection is served on its own thread and closed after one answer. The request path is
 * URL-decoded; query parameters and a form-encoded body go into parms; any other body is saved to a
 * temp file whose path is put in files under "content". Header names are lower case. Subclasses
 * answer in serve.
 */
public abstract class NanoHttpServer {

	/**
	 * Counts the characters of the head read so far; once more than this arrive without the blank
	 * line, readHead throws and the client gets a 400.
	 */
	private static final int MAX_HEADER_SIZE = 8192;

	private final String hostname;

	private final int myPort;

	/**
	 * Set by start; the accept loop runs only while this socket is open.
	 */
	private ServerSocket myServerSocket;

	private Thread myThread;

	/**
	 * The default factory returns a new manager on each call, and handle calls it once per
	 * connection, so each request's temp files are tracked and deleted on their own.
	 */
	private TempFileManagerFactory tempFileManagerFactory = new TempFileManagerFactory() {
		@Override
		public TempFileManager create() {
			return new DefaultTempFileManager();
		}
	};

	/**
	 * @param hostname address to listen on; null listens on all
	 */
	public NanoHttpServer(String hostname, int port) {
		this.hostname = hostname;
		this.myPort = port;
	}

	/**
	 * Takes effect for connections handled after the call, because handle reads the factory when
	 * it begins.
	 */
	public void setTempFileManagerFactory(TempFileManagerFactory tempFileManagerFactory) {
		this.tempFileManagerFactory = tempFileManagerFactory;
	}

	/**
	 * Binds the port and starts accepting connections on a background thread.
	 */
	public void start() throws IOException {
		myServerSocket = new ServerSocket();
		// A null hostname binds the wildcard address with only the port.
		myServerSocket.bind(hostname != null ? new InetSocketAddress(hostname, myPort) : new InetSocketAddress(myPort));
		myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// accept blocks; once the server socket is closed it throws, the catch swallows
				// it, and this check then ends the loop.
				while (!myServerSocket.isClosed()) {
					try {
						final Socket socket = myServerSocket.accept();
						Thread worker = new Thread(new Runnable() {
							@Override
							public void run() {
								handle(socket);
							}
						});
						// Neither the workers nor the listener thread keep the JVM running.
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						// the socket was closed by stop()
					}
				}
			}
		});
		myThread.setDaemon(true);
		myThread.setName("NanoHttpServer Main Listener");
		myThread.start();
	}

	/**
	 * Answers one request. By default nothing is found.
	 */
	public Response serve(String uri, Method method, Map<String, String> header, Map<String, String> parms,
			Map<String, String> files) {
		// Subclasses override this; a null returned by an override becomes a 500 in handle.
		return new Response(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
	}

	public static final String MIME_PLAINTEXT = "text/plain";

	private void handle(Socket socket) {
		// Created before any reading, so the finally block can clear it even when the head is
		// malformed.
		TempFileManager tempFileManager = tempFileManagerFactory.create();
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			Method method = null;
			Response r;
			try {
				String head = readHead(in);
				// For "GET /a%20b?x=1 HTTP/1.1\r\nHost: h", lines holds the request line and one
				// header line, and requestLine becomes ["GET", "/a%20b?x=1", "HTTP/1.1"].
				String[] lines = head.split("\r\n");
				String[] requestLine = lines[0].split(" ");
				if (requestLine.length < 2) {
					throw new IllegalArgumentException("bad request line");
				}
				// An unknown verb gives null; the body is still read, and a 405 is then sent
				// instead of calling serve.
				method = Method.lookup(requestLine[0]);
				Map<String, String> header = new HashMap<String, String>();
				for (int i = 1; i < lines.length; i++) {
					int colon = lines[i].indexOf(':');
					// Lines without a colon, or starting with one, are skipped; a repeated header
					// keeps its last value.
					if (colon > 0) {
						header.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.US),
								lines[i].substring(colon + 1).trim());
					}
				}
				Map<String, String> parms = new HashMap<String, String>();
				Map<String, String> files = new HashMap<String, String>();
				String uri = requestLine[1];
				// The query is split off before the path is decoded, so an encoded %3F stays part
				// of the path: "/a%3Fb" is served as "/a?b".
				int question = uri.indexOf('?');
				if (question >= 0) {
					decodeParms(uri.substring(question + 1), parms);
					uri = uri.substring(0, question);
				}
				// URLDecoder also turns '+' into a space in the path.
				uri = URLDecoder.decode(uri, "UTF-8");
				// Query parameters are stored first, so a form field with the same name overwrites
				// the query value.
				readBody(in, header, parms, files, tempFileManager);
				if (method == null) {
					r = new Response(Response.Status.METHOD_NOT_ALLOWED, MIME_PLAINTEXT, "Method Not Allowed");
				} else {
					r = serve(uri, method, header, parms, files);
				}
				if (r == null) {
					r = new Response(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "No response");
				}
			} catch (IllegalArgumentException e) {
				// Catches a bad request line, the head size limit and a bad Content-Length, as
				// well as URLDecoder's IllegalArgumentException on a malformed escape.
				r = new Response(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Bad Request: " + e.getMessage());
			}
			// method is null here after an unknown verb or a head that failed to parse, and in
			// those cases send writes the body.
			r.send(out, method);
		} catch (Exception e) {
			// the client went away
		} finally {
			// Runs only after the response is written, so upload files exist for the whole of
			// serve.
			tempFileManager.clear();
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * The request line and headers, up to the empty line.
	 */
	private static String readHead(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		// Each byte becomes one char, so the head is read as ISO-8859-1. For example, "GET /
		// HTTP/1.1\r\n\r\n" returns "GET / HTTP/1.1".
		while ((c = in.read()) != -1) {
			sb.append((char) c);
			int n = sb.length();
			if (n >= 4 && sb.charAt(n - 4) == '\r' && sb.charAt(n - 3) == '\n' && sb.charAt(n - 2) == '\r'
					&& sb.charAt(n - 1) == '\n') {
				return sb.substring(0, n - 4);
			}
			if (n > MAX_HEADER_SIZE) {
				throw new IllegalArgumentException("header too large");
			}
		}
		// If the stream ends before any byte, the IOException reaches handle's outer catch and
		// nothing is sent. A partial head that lacks the blank line is still parsed.
		if (sb.length() == 0) {
			throw new IOException("connection closed");
		}
		return sb.toString();
	}

	private static void readBody(InputStream in, Map<String, String> header, Map<String, String> parms,
			Map<String, String> files, TempFileManager tempFileManager) throws Exception {
		String lengthText = header.get("content-length");
		long length = 0;
		if (lengthText != null) {
			try {
				length = Long.parseLong(lengthText);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("bad content-length");
			}
		}
		// A missing or zero length means no body is read, even for a POST.
		if (length <= 0) {
			return;
		}
		String contentType = header.get("content-type");
		if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
			// The whole form body is held in memory. If the client closes early, reading stops and
			// only the bytes received are decoded.
			byte[] body = new byte[(int) length];
			int read = 0;
			while (read < body.length) {
				int n = in.read(body, read, body.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			decodeParms(new String(body, 0, read, "UTF-8"), parms);
		} else {
			// Any other content type, including a missing one, is streamed to a temp file in
			// 4096-byte chunks so that a large upload is not kept in memory.
			TempFile tempFile = tempFileManager.createTempFile();
			OutputStream out = tempFile.open();
			byte[] buf = new byte[4096];
			long left = length;
			while (left > 0) {
				// Never asks for more than the bytes still owed, so reading stops exactly at
				// Content-Length.
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				left -= n;
			}
			out.close();
			// The key is always "content"; readBody runs once per request, so there is at most one
			// such entry.
			files.put("content", tempFile.getName());
		}
	}

	/**
	 * "a=1&b=x%20y" into parms; a name without value maps to "".
	 */
	private static void decodeParms(String query, Map<String, String> parms) throws UnsupportedEncodingException {
		// "a=1&&b" gives a→"1" and b→"" with the empty piece skipped; "x=a=b" gives x→"a=b", since
		// only the first '=' splits.
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq >= 0) {
				parms.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} else {
				parms.put(URLDecoder.decode(pair, "UTF-8"), "");
			}
		}
	}

	/**
	 * HTTP 请求方法
	 */
	public enum Method {
		GET, PUT, POST, DELETE, HEAD, OPTIONS;

		/**
		 * Matching ignores case, so "get" maps to GET; anything else, such as PATCH, gives null.
		 */
		static Method lookup(String method) {
			for (Method m : values()) {
				if (m.name().equalsIgnoreCase(method)) {
					return m;
				}
			}
			return null;
		}
	}

	/**
	 * HTTP 响应
	 */
	public static class Response {

		/**
		 * HTTP 状态码
		 */
		public enum Status {
			OK(200, "OK"),
			PARTIAL_CONTENT(206, "Partial Content"),
			NOT_MODIFIED(304, "Not Modified"),
			BAD_REQUEST(400, "Bad Request"),
			FORBIDDEN(403, "Forbidden"),
			NOT_FOUND(404, "Not Found"),
			METHOD_NOT_ALLOWED(405, "Method Not Allowed"),
			RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
			INTERNAL_ERROR(500, "Internal Server Error");

			private final int requestStatus;
			private final String description;

			Status(int requestStatus, String description) {
				this.requestStatus = requestStatus;
				this.description = description;
			}

			/**
			 * Gives the status-line text; for example, NOT_FOUND gives "404 Not Found".
			 */
			public String getDescription() {
				return requestStatus + " " + description;
			}
		}

		private final Status status;

		private final String mimeType;

		private final InputStream data;

		/**
		 * Length of a text body; -1 for a stream, whose length is the Content-Length header if set.
		 */
		private final long textLength;

		/**
		 * Written after the generated headers. Names keep the caller's case and are matched
		 * ignoring case by findHeader.
		 */
		private final Map<String, String> header = new HashMap<String, String>();

		public Response(Status status, String mimeType, InputStream data) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
			this.textLength = -1;
		}

		public Response(Status status, String mimeType, String txt) {
			this.status = status;
			this.mimeType = mimeType;
			byte[] bytes;
			try {
				// A null text sends an empty body with Content-Length 0.
				bytes = txt == null ? new byte[0] : txt.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				bytes = new byte[0];
			}
			this.data = new ByteArrayInputStream(bytes);
			this.textLength = bytes.length;
		}

		public void addHeader(String name, String value) {
			header.put(name, value);
		}

		/**
		 * Uses a linear scan because the map is keyed with whatever case the caller used.
		 */
		private String findHeader(String name) {
			for (String key : header.keySet()) {
				if (key.equalsIgnoreCase(name)) {
					return header.get(key);
				}
			}
			return null;
		}

		/**
		 * Writes the status, headers and (except for HEAD) the body. A Content-Length header limits
		 * the body to that many bytes.
		 */
		void send(OutputStream outputStream, Method requestMethod) throws IOException {
			// A new formatter on each call keeps concurrent sends from sharing one
			// SimpleDateFormat, which is not thread-safe.
			SimpleDateFormat gmtFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			PrintWriter pw = new PrintWriter(outputStream);
			pw.print("HTTP/1.1 " + status.getDescription() + " \r\n");
			if (mimeType != null) {
				pw.print("Content-Type: " + mimeType + "\r\n");
			}
			if (findHeader("Date") == null) {
				pw.print("Date: " + gmtFormat.format(new Date()) + "\r\n");
			}
			long length = textLength;
			// A caller-set Content-Length wins over the text length and also caps the streamed
			// body. If it does not parse, the text length (or -1, meaning no limit) is used, while
			// the header is still written as given.
			String lengthHeader = findHeader("Content-Length");
			if (lengthHeader != null) {
				try {
					length = Long.parseLong(lengthHeader);
				} catch (NumberFormatException ignored) {
				}
			} else if (textLength >= 0) {
				// Only text bodies get a generated length; a stream without the header is sent
				// until its end, and the connection is then closed.
				pw.print("Content-Length: " + textLength + "\r\n");
			}
			for (Map.Entry<String, String> e : header.entrySet()) {
				pw.print(e.getKey() + ": " + e.getValue() + "\r\n");
			}
			pw.print("Connection: close\r\n");
			pw.print("\r\n");
			pw.flush();
			try {
				if (requestMethod != Method.HEAD && data != null) {
					byte[] buf = new byte[16 * 1024];
					long left = length;
					// A length below zero means read until the end of the stream; otherwise left
					// counts down, so a 10-byte cap on a 20-byte stream writes 10 bytes and stops.
					while (length < 0 || left > 0) {
						int n = data.read(buf, 0, length < 0 ? buf.length : (int) Math.min(buf.length, left));
						if (n <= 0) {
							break;
						}
						outputStream.write(buf, 0, n);
						left -= n;
					}
				}
				outputStream.flush();
			} finally {
				// The data is closed even when writing fails, which releases the file stream that
				// serve opened.
				if (data != null) {
					data.close();
				}
			}
		}
	}

	/**
	 * A file that holds an uploaded body while its request is served.
	 */
	public interface TempFile {

		OutputStream open() throws Exception;

		void delete() throws Exception;

		String getName();
	}

	/**
	 * Makes the temp files of one request and deletes them when it has been answered.
	 */
	public interface TempFileManager {

		TempFile createTempFile() throws Exception;

		void clear();
	}

	public interface TempFileManagerFactory {

		TempFileManager create();
	}

	/**
	 * A temp file in the given folder.
	 */
	public static class DefaultTempFile implements TempFile {

		private final File file;

		private OutputStream fstream;

		public DefaultTempFile(String tempdir) throws IOException {
			file = File.createTempFile("NanoHttpServer-", "", new File(tempdir));
		}

		@Override
		public OutputStream open() throws Exception {
			// The stream is opened once and then reused, so repeated open calls keep writing to
			// the same output instead of truncating it.
			if (fstream == null) {
				fstream = new FileOutputStream(file);
			}
			return fstream;
		}

		@Override
		public void delete() throws Exception {
			if (fstream != null) {
				fstream.close();
			}
			// The stream is closed first, then the file is removed.
			file.delete();
		}

		@Override
		public String getName() {
			return file.getAbsolutePath();
		}
	}

	/**
	 * Temp files in the system temp folder.
	 */
	private static class DefaultTempFileManager implements TempFileManager {

		/**
		 * Read once for each manager from the system property.
		 */
		private final String tmpdir = System.getProperty("java.io.tmpdir");

		private final List<TempFile> tempFiles = new ArrayList<TempFile>();

		@Override
		public TempFile createTempFile() throws Exception {
			DefaultTempFile tempFile = new DefaultTempFile(tmpdir);
			tempFiles.add(tempFile);
			return tempFile;
		}

		@Override
		public void clear() {
			for (TempFile file : tempFiles) {
				try {
					file.delete();
				} catch (Exception ignored) {
				}
			}
			// The list is emptied so that a reused manager does not delete the same files twice.
			tempFiles.clear();
		}
	}
}
