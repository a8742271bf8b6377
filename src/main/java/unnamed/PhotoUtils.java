package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures the user uploads: their remote names, and decoding them no bigger than needed.
 */
public class PhotoUtils {

	/**
	 * "/avatar/" + owner + "_" + current millis + suffix, e.g. "/avatar/42_1436000000000.png".
	 */
	public static String buildImageName(String owner, String suffix) {
		return "/avatar/" + owner + "_" + System.currentTimeMillis() + suffix;
	}

	/**
	 * Decodes the file, sampled down by powers of two until it fits in maxWidth x maxHeight
	 * (the bounds turn with a landscape picture). Null when the file is no picture.
	 */
	public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth > options.outHeight) {
			int tmp = maxWidth;
			maxWidth = maxHeight;
			maxHeight = tmp;
		}
		int inSampleSize = 1;
		while (options.outWidth / inSampleSize > maxWidth || options.outHeight / inSampleSize > maxHeight) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
