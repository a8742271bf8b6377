/*
 * Browses the device file system and streams files from it. With the directory type, serve
 * resolves the path parameter, falling back to a default directory when it doesn't exist, and
 * returns root-to-current breadcrumbs, the shortcut list, and the sorted child directories and
 * files as JSON. With the file type, an existing regular file goes to serveFile, which picks a
 * MIME type by extension and honours a simple byte range or an ETag match. The shortcuts and the
 * default directory are set in the constructor and can be changed later through addQuickDir and
 * setDefaultDir.
 */
package yolu.tools.ydb;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.ydb.NanoHttpServer.Response;
import yolu.tools.ydb.NanoHttpServer.Response.Status;

public class FileModule implements ApiModule {

    public final static int TYPE_DIR = 1;

    public final static int TYPE_FILE = 2;

    /**
     * Maps a display name to an absolute path and keeps insertion order, so the order of the puts
     * is the order of the quick list.
     */
    private HashMap<String, String> quickDirs;

    /**
     * Directory listed when the requested path doesn't exist; it starts as the system root
     * directory.
     */
    private File defaultDir;

    public FileModule(Context ctx) {

        initQuickDirs(ctx);

        this.defaultDir = Environment.getRootDirectory();
    }

    @Override
    public Response serve(Context ctx, int type, String api,
                          Map<String, String> header, Map<String, String> parms,
                          Map<String, String> files) {

        Response r;
        // A missing path parameter becomes the empty path, which doesn't exist as a file, so a
        // listing falls back to defaultDir.
        String path = parms.get("path") != null ? parms.get("path") : "";


        if (type == TYPE_DIR) {

            // Drops one trailing slash but keeps a bare "/", so "/sdcard/" becomes "/sdcard" while
            // "/" stays the root.
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            File cwd = new File(path);

            // An existing path that is a plain file is kept: getPathCrumbs then starts from its
            // parent, and both listings come back empty because listFiles gives null for a file.
            if (!cwd.exists()) {
                cwd = defaultDir;
            }

            try {

                JSONObject result = new JSONObject();

                result.put("cwd", getPathCrumbs(cwd));
                result.put("quick", getQuickDirsJson(ctx));

                result.put("dirs", listChildDirs(cwd));
                result.put("files", listChildFiles(cwd));

                r = new Response(Status.OK, "application/json",
                        result.toString());

            } catch (Exception e) {

                e.printStackTrace();

                r = new Response(Status.OK, "text/plain", "Internal Error");
            }

        } else if (type == TYPE_FILE) {

            File f = new File(path);

            if (!f.exists() || !f.isFile()) {
                r = new Response(Status.NOT_FOUND, "text/plain",
                        "404 NOT FOUND");
            } else {
                r = serveFile(header, f);
            }

        } else {
            r = new Response(Status.OK, "text/plain", "Internal Error");
        }

        return r;
    }

    public void addQuickDir(String name, String path) {
        quickDirs.put(name, path);
    }

    /**
     * Ignored unless dir is an existing directory; otherwise the previous default stays.
     */
    public void setDefaultDir(File dir) {

        if (dir.exists() && dir.isDirectory()) {
            defaultDir = dir;
        }
    }

    private JSONArray listChildDirs(File dir) throws JSONException {

        // The filter keeps only subdirectories; listFiles returns null when dir can't be listed,
        // and that becomes an empty list below.
        File[] dirArray = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return new File(dir, name).isDirectory();
            }
        });
        List<File> dirs = dirArray == null ? new ArrayList<File>()
                : Arrays.asList(dirArray);
        // File's natural order compares path names, and all entries share one parent, so the
        // result is ordered by name.
        Collections.sort(dirs);

        JSONArray result = new JSONArray();

        for (File f : dirs) {
            JSONObject jsonFile = new JSONObject();
            jsonFile.put("name", f.getName());
            jsonFile.put("path", f.getAbsolutePath());
            result.put(jsonFile);
        }

        return result;
    }

    private JSONArray listChildFiles(File dir) throws JSONException {

        File[] fileArray = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return new File(dir, name).isFile();
            }
        });
        List<File> files = fileArray == null ? new ArrayList<File>()
                : Arrays.asList(fileArray);
        Collections.sort(files);

        JSONArray result = new JSONArray();

        for (File f : files) {

            JSONObject jsonFile = new JSONObject();
            jsonFile.put("name", f.getName());
            jsonFile.put("path", f.getAbsolutePath());
            result.put(jsonFile);

        }

        return result;
    }

    private JSONArray getQuickDirsJson(Context ctx) throws JSONException {

        JSONArray result = new JSONArray();

        for (Map.Entry<String, String> entry : quickDirs.entrySet()) {

            JSONObject json = new JSONObject();
            json.put("name", entry.getKey());
            json.put("path", entry.getValue());
            result.put(json);
        }

        return result;
    }

    /**
     * Walks up through getParentFile, inserting each level at the front, so the list runs from the
     * root down: "/sdcard/Download" gives "/", "/sdcard", "/sdcard/Download". A path that isn't a
     * directory starts from its parent.
     */
    private JSONArray getPathCrumbs(File cwd) throws JSONException {

        if (!cwd.isDirectory()) {
            cwd = cwd.getParentFile();
        }

        List<File> crumbs = new ArrayList<File>();

        while (cwd != null) {
            crumbs.add(0, cwd);
            cwd = cwd.getParentFile();
        }

        JSONArray result = new JSONArray();

        for (File crumb : crumbs) {
            JSONObject jsonCrumb = new JSONObject();
            // The root's name is empty, so it is shown as "/".
            jsonCrumb.put("name", "".equals(crumb.getName()) ? "/" : crumb
                    .getName());
            jsonCrumb.put("path", crumb.getAbsolutePath());
            result.put(jsonCrumb);
        }

        return result;
    }

    private void initQuickDirs(Context ctx) {

        quickDirs = new LinkedHashMap<String, String>();

        quickDirs.put("Root", Environment.getRootDirectory()
                .getAbsolutePath());

        quickDirs.put("Sdcard", Environment.getExternalStorageDirectory()
                .getAbsolutePath());

        quickDirs.put("Internal Data", ctx.getApplicationInfo().dataDir);

        // getExternalCacheDir gives null when shared storage isn't available, so the shortcut is
        // added only when it exists, pointing at the folder that holds the cache directory.
        if (ctx.getExternalCacheDir() != null) {
            quickDirs.put("External Data", ctx.getExternalCacheDir().getParent());
        }

    }

    private Response serveFile(Map<String, String> header, File file) {

        Response res;

        try {

            // Get MIME type from file name extension, if possible
            String mime = null;

            // The last dot is searched in the whole canonical path, so for "/data/app.v2/readme"
            // the text after it, "v2/readme", finds no MIME type and the octet-stream fallback is
            // used.
            int dot = file.getCanonicalPath().lastIndexOf('.');

            if (dot >= 0) {
                mime = SimpleWebServer.MIME_TYPES.get(file.getCanonicalPath()
                        .substring(dot + 1).toLowerCase());
            }

            if (mime == null) {
                mime = "application/octet-stream";
            }

            // Support (simple) skipping:
            long startFrom = 0;
            long endAt = -1;

            String range = header.get("range");

            if (range != null) {

                if (range.startsWith("bytes=")) {

                    range = range.substring("bytes=".length());

                    int minus = range.indexOf('-');

                    // Only forms with a non-empty start are parsed. For "bytes=100-" startFrom is
                    // set to 100 before the end parse throws, and endAt stays -1, meaning "to the
                    // end". "bytes=-500" has its dash at index 0, so nothing is parsed and
                    // startFrom stays 0.
                    if (minus > 0) {

                        try {
                            startFrom = Long.parseLong(range.substring(0,
                                    minus));
                            endAt = Long.parseLong(range.substring(minus + 1));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }

            // Calculate etag
            String etag = Integer.toHexString((file.getAbsolutePath()
                    + file.lastModified() + file.length()).hashCode());

            // Change return code and add Content-Range header when skipping is
            // requested
            long fileLen = file.length();

            // Any Range header reaches this branch, even one not parsed above; in that case
            // startFrom is 0 and the reply is a 206 covering the whole file.
            if (range != null && startFrom >= 0) {

                // A start at or past the end, such as 500 on a 500-byte file, gets 416 with an
                // empty body.
                if (startFrom >= fileLen) {

                    res = new Response(Status.RANGE_NOT_SATISFIABLE,
                            "text/plain", "");

                    res.addHeader("Content-Range", "bytes " + 0 + "-" + 0
                            + "/" + fileLen);
                    res.addHeader("ETag", etag);

                } else {

                    // A missing or too-large end is clamped to the last byte: "bytes=100-" on a
                    // 500-byte file gives endAt 499 and newLen 400.
                    if (endAt < 0 || endAt >= fileLen) {
                        endAt = fileLen - 1;
                    }

                    long newLen = endAt - startFrom + 1;

                    // An end before the start, as in "bytes=300-200", would give -99 and is
                    // clamped to an empty length.
                    if (newLen < 0) {
                        newLen = 0;
                    }

                    final long dataLen = newLen;
                    // available reports the length of the range rather than the bytes left in the
                    // file.
                    FileInputStream fis = new FileInputStream(file) {
                        @Override
                        public int available() throws IOException {
                            return (int) dataLen;
                        }
                    };

                    if (startFrom > 0) {
                        fis.skip(startFrom);
                    }

                    res = new Response(Status.PARTIAL_CONTENT, mime, fis);
                    res.addHeader("Content-Length", "" + dataLen);
                    res.addHeader("Content-Range", "bytes " + startFrom + "-"
                            + endAt + "/" + fileLen);
                    res.addHeader("ETag", etag);
                }

            } else {

                // A matching If-None-Match header gets 304 with no body. The ETag hashes path,
                // modification time and size, so touching or resizing the file changes it.
                if (etag.equals(header.get("if-none-match")))
                    res = new Response(Status.NOT_MODIFIED, mime, "");
                else {
                    res = new Response(Status.OK, mime, new FileInputStream(
                            file));
                    res.addHeader("Content-Length", "" + fileLen);
                    res.addHeader("ETag", etag);
                }
            }

        } catch (Exception e) {

            res = new Response(Status.OK, "text/plain", "Internal Error");

        }

        return res;
    }

}
