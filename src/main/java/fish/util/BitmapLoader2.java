/*
 * Loads an image through ImageLoader.getImageRgb565 and stretches it by the ScreenConfig width and
 * height factors, so pictures drawn for the base layout fill the real screen. The singleton only
 * holds the Context that loadBitmap passes to ImageLoader, so setContext must be called before any
 * loadBitmap.
 */
package fish.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * BitmapLoader2是另一种获取Bitmap对象的方法，主要区别在于，BitmapLoader2会先对Bitmap进行缩放（
 * 根据屏幕的缩放比例）
 */

public final class BitmapLoader2 {
	private static final BitmapLoader2 INSTANCE = new BitmapLoader2();
	Context context;

	public static Bitmap scaleBitmap(Bitmap srcbitmap) {
		
		Bitmap img = srcbitmap;
		// Skipped when the bitmap is null or both factors are exactly 1, and the input is then
		// returned unchanged. Otherwise a scaled copy is returned and the source is recycled, so
		// the caller must not use the bitmap it passed in.
		if ((srcbitmap != null) && ((ScreenConfig.heightScale != 1) || (ScreenConfig.widthScale != 1))) {
			Matrix m = new Matrix();
			int width = srcbitmap.getWidth();
			int height = srcbitmap.getHeight();
			// On a 720x1280 screen the factors are 1.5 and 1.6, so a 100x50 image comes back as
			// 150x80.
			m.postScale(ScreenConfig.widthScale, ScreenConfig.heightScale);
			img = Bitmap.createBitmap(srcbitmap, 0, 0, width, height, m, true);
			if (img == null) {
				Logger.logError("NewBmp", "img is null");
			}
			srcbitmap.recycle();
			srcbitmap = null;
		}
		return img;
	}

	public static BitmapLoader2 getInstance() {
		return INSTANCE;
	}

	private BitmapLoader2() {

	}

	public final Bitmap loadBitmap(String path) {
		Bitmap bitmap = ImageLoader.getInstance().getImageRgb565(context, path);

		return scaleBitmap(bitmap);
	}

	public final void setContext(Context c) {
		context = c;
	}

	/**
	 * Builds a new BitmapLoader from the path on each call; nothing is cached here.
	 */
	public static BitmapLoader createSprite(String path) {
		BitmapLoader sb = new BitmapLoader(path);
		return sb;
	}
}
