/*
 * One shared instance reads whole asset files into byte arrays, and decodes them into bitmaps with
 * a chosen pixel config. A failed read logs an error and returns null, which getImage passes on
 * without decoding.
 */
package fish.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads images and raw bytes from the assets folder.
 */
public final class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * Returns the whole asset, or null when it can't be read.
	 */
	public final byte[] getBytes(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte buf[] = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			Logger.logError("PDResFile", "read failed:" + path);
			return null;
		}
	}

	public final Bitmap getImage(Context context, String path, Bitmap.Config config) {
		byte data[] = getBytes(context, path);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 keeps no alpha and uses two bytes per pixel.
		opts.inPreferredConfig = config;
		Logger.logInfo("getImageFromAssetFile", path);
		// decodeByteArray can also return null when the bytes are not an image, so callers must
		// handle null from either step.
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	public final Bitmap getImageRgb565(Context context, String path) {
		return getImage(context, path, Bitmap.Config.RGB_565);
	}
}
