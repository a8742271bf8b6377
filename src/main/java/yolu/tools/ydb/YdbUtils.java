/*
 * Static helpers the server uses while setting itself up. They derive its port and root directory
 * from the app, check that the app holds the network permissions, and copy bundled assets
 * recursively into app storage.
 */
package yolu.tools.ydb;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class YdbUtils {

	private YdbUtils() {

	}

	public static int getPortByPackage(Context ctx) {

		// hashCode may be negative, so the remainder lies in -9999..9999 and abs maps it into
		// 0..9999, giving ports 10000..19999; abs is applied after %, so it never sees
		// Integer.MIN_VALUE.
		return 10000 + Math.abs(ctx.getPackageName().hashCode() % 10000);
	}

	public static File getRootFile(Context ctx) {

		return ctx.getDir("ydb", ctx.MODE_PRIVATE);
	}

	public static boolean checkPermission(Context ctx) {

		boolean result = true;

		try {

			// getPermissionInfo throws NameNotFoundException for an unknown permission name. The
			// grant check below throws the same exception, so both cases end in the one catch that
			// warns and returns false.
			ctx.getPackageManager().getPermissionInfo(
					Manifest.permission.INTERNET, 0);

			ctx.getPackageManager().getPermissionInfo(
					Manifest.permission.ACCESS_WIFI_STATE, 0);

			ctx.getPackageManager().getPermissionInfo(
					Manifest.permission.ACCESS_NETWORK_STATE, 0);

			if (ctx.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
					|| ctx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED
					|| ctx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
				throw new PackageManager.NameNotFoundException();
			}

		} catch (PackageManager.NameNotFoundException e) {

			Toast.makeText(
					ctx,
					"Add Permissions [INTERNET, ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE] to run ydb server",
					Toast.LENGTH_LONG).show();

			result = false;
		}

		return result;
	}

	public static void copyFileOrDir(Context ctx, String path, File targetFile) {

		AssetManager assetManager = ctx.getAssets();
		String assets[] = null;

		try {

			Log.i("tag", "copyDir() " + path + " => "
					+ targetFile.getAbsolutePath());

			assets = assetManager.list(path);

			// AssetManager.list returns an empty array for a plain file, so an empty result is
			// copied as a file, and a non-empty one is treated as a directory and walked
			// recursively.
			if (assets.length == 0) {

				copyFile(ctx, path, targetFile);

			} else {

				if (!targetFile.exists() && !targetFile.mkdirs()) {
					Log.i("tag", "could not create dir "
							+ targetFile.getAbsolutePath());
				}

				for (int i = 0; i < assets.length; ++i) {
					// An empty path lists the assets root, so its children get no leading slash.
					String p = path.equals("") ? "" : path + "/";
					copyFileOrDir(ctx, p + assets[i], new File(targetFile,
							assets[i]));
				}
			}

		} catch (IOException ex) {
			Log.e("tag", "I/O Exception", ex);
		}

	}

	public static void copyFile(Context ctx, String path, File targetFile) {

		AssetManager assetManager = ctx.getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {

			in = assetManager.open(path);

			out = new FileOutputStream(targetFile);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}

			in.close();

			// write the output file
			out.flush();
			out.close();

		} catch (Exception e) {
			Log.e("tag", "could not copy " + path + " => "
					+ targetFile.getAbsolutePath(), e);
			// A partly written target is removed so that no truncated copy stays behind.
			targetFile.delete();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

}
