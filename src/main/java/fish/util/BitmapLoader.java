/*
 * Loads bitmaps lazily and keeps them in one of four shared, size-bounded LRU caches chosen by
 * cacheType. getBitmap looks a bitmap up by key, or by resKey when a context is set. On a miss it
 * decodes the image, or for a scaled loader builds a scaled copy of its source loader's bitmap. It
 * then stores the result and evicts and recycles the source's bitmap. A scaled loader's keys are
 * built from its source's keys and scale factors, so each scale has its own cache entry. A
 * recycled bitmap found in a cache counts as a miss and is loaded again.
 */
package fish.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.util.Map;

public final class BitmapLoader {
    /**
     * Limits are 25, 15, 30 and 10 entries; once a put goes past the limit, LruBitmapCache
     * recycles the least recently used bitmap.
     */
    public static Map mainCache = new LruBitmapCache(25);
    public static Map shopCache = new LruBitmapCache(15);
    public static Map gameCache = new LruBitmapCache(30);
    public static Map guideCache = new LruBitmapCache(10);
    BitmapLoader source;
    /**
     * Loaders made by the first two constructors keep both factors at 0, which getBitmap treats as
     * the unscaled case.
     */
    float scaleX;
    float scaleY;
    // When set, resKey holds a raw resource id to decode from
    Context context;
    String key;
    String resKey;
    Bitmap.Config config;
    // 1 main, 2 shop, 3 game, 4 guide cache
    int cacheType;

    /**
     * Uses the main cache (type 1).
     */
    public BitmapLoader(String key) {
        this.key = key;
        this.cacheType = 1;
    }

    public BitmapLoader(String key, int cacheType) {
        this.key = key;
        this.context = null;
        this.cacheType = cacheType;
    }

    /**
     * For example, a source key of a.png with factors -1.0 and -1.0 gives the key
     * scalea.png_-1.0_-1.0. The context is copied from the source, so the scaled loader follows
     * the same key or resKey branch as its source.
     */
    public BitmapLoader(BitmapLoader source, float scaleX, float scaleY) {
        this.source = source;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.context = source.context;
        this.config = source.config;
        this.cacheType = source.cacheType;
        this.resKey = ("scale" + source.resKey + "_" + scaleX + "_" + scaleY);
        this.key = ("scale" + source.key + "_" + scaleX + "_" + scaleY);
    }

    /**
     * Any cacheType other than 1 to 4 stores nothing, so getBitmap would then load the image again
     * on every call.
     */
    private void storeBitmap(String cacheKey, Bitmap bitmap) {
        switch (this.cacheType) {
            case 1:
                mainCache.put(cacheKey, bitmap);
                break;
            case 2:
                shopCache.put(cacheKey, bitmap);
                break;
            case 3:
                gameCache.put(cacheKey, bitmap);
                break;
            case 4:
                guideCache.put(cacheKey, bitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Removes this loader's entry from its cache and recycles it, so anyone still holding that
     * Bitmap must not draw it afterwards. Returns the recycled bitmap, or null if no entry was
     * found.
     */
    private Bitmap evictBitmap() {
        Bitmap bitmap = null;
        switch (this.cacheType) {
            default:
                break;
            case 1:
                if (this.context == null) {
                    bitmap = (Bitmap) mainCache.remove(this.key);
                } else {
                    bitmap = (Bitmap) mainCache.remove(this.resKey);
                }
                break;
            case 2:
                if (this.context == null) {
                    bitmap = (Bitmap) shopCache.remove(this.key);
                } else {
                    bitmap = (Bitmap) shopCache.remove(this.resKey);
                }
                break;
            case 3:
                if (this.context == null) {
                    bitmap = (Bitmap) gameCache.remove(this.key);
                } else {
                    bitmap = (Bitmap) gameCache.remove(this.resKey);
                }
                break;
            case 4:
                if (this.context == null) {
                    bitmap = (Bitmap) guideCache.remove(this.key);
                } else {
                    bitmap = (Bitmap) guideCache.remove(this.resKey);
                }
                break;
        }
        if (bitmap != null) {
            bitmap.recycle();
        }

        return bitmap;
    }

    /**
     * Picks the cache by cacheType and the lookup key by whether a context is set, then loads the
     * bitmap and stores it on a miss.
     */
    public final Bitmap getBitmap() {
        Bitmap bitmap = null;
        switch (this.cacheType) {
            default:
                break;
            case 1:
                if (this.context == null) {
                    bitmap = (Bitmap) mainCache.get(this.key);
                } else {
                    bitmap = (Bitmap) mainCache.get(this.resKey);
                }
                break;
            case 2:
                if (this.context == null) {
                    bitmap = (Bitmap) shopCache.get(this.key);
                } else {
                    bitmap = (Bitmap) shopCache.get(this.resKey);
                }
                break;
            case 3:
                if (this.context == null) {
                    bitmap = (Bitmap) gameCache.get(this.key);
                } else {
                    bitmap = (Bitmap) gameCache.get(this.resKey);
                }
                break;
            case 4:
                if (this.context == null) {
                    bitmap = (Bitmap) guideCache.get(this.key);
                } else {
                    bitmap = (Bitmap) guideCache.get(this.resKey);
                }
                break;
        }

        // A bitmap recycled by LRU eviction or by a scaled loader's evictBitmap may still be seen
        // here, so it is treated as absent.
        if ((bitmap != null) && (bitmap.isRecycled())) {
            bitmap = null;
        }

        if (this.context == null) {
            if (bitmap == null) {
                Runtime runtime = Runtime.getRuntime();
                long maxMemory = runtime.maxMemory();
                long totalMemory = runtime.totalMemory();
                long freeMemory = runtime.freeMemory();
                // This adds free space in the heap to the room the heap can still grow into; for
                // example, a max of 64 MB, a total of 40 MB and 10 MB free give 34 MB. The value
                // is only logged.
                long availableMemory = freeMemory + (maxMemory - totalMemory);
                Logger.logDebug("CacheBitmap", "已分配内存中的剩余空间 = " + freeMemory);
                Logger.logDebug("CacheBitmap", "最大可用内存 = " + availableMemory);
                Logger.logDebug("CacheBitmap",
                        "新图片：" + this.key + ",Main_BitmapMap=" + mainCache.size() + ",Shop_BitmapMap="
                                + shopCache.size() + ",Game_BitmapMap=" + gameCache.size()
                                + ",Guide_BitmapMap=" + guideCache.size());

                if ((this.scaleX == 0.0F) && (this.scaleY == 0.0F)) {
                    if (this.config == null) {
                        // With no config, BitmapLoader2 loads the bitmap from the key. With a
                        // config, ImageLoader decodes it using that config and
                        // BitmapLoader2.scaleBitmap processes the result.
                        bitmap = BitmapLoader2.getInstance().loadBitmap(this.key);
                    } else {
                        BitmapLoader2 bitmapUtil = BitmapLoader2.getInstance();
                        String path = this.key;
                        Bitmap.Config bitmapConfig = this.config;
                        Bitmap loaded = ImageLoader.getInstance().getImage(bitmapUtil.context,
                                path, bitmapConfig);
                        bitmap = BitmapLoader2.scaleBitmap(loaded);
                    }

                    storeBitmap(this.key, bitmap);
                } else {
                    // Scaled path: the source's own getBitmap loads the source if needed, and its
                    // result must not be null because its size is read directly.
                    Bitmap sourceBitmap = this.source.getBitmap();
                    Matrix matrix = new Matrix();
                    int width = sourceBitmap.getWidth();
                    int height = sourceBitmap.getHeight();
                    float sx = this.scaleX;
                    matrix.postScale(sx, this.scaleY);
                    // The true argument filters the bitmap while scaling; a factor of -1 mirrors
                    // that axis.
                    bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
                    storeBitmap(this.key, bitmap);
                    // The source is recycled once the scaled copy exists, so a later request for
                    // the source decodes it again.
                    this.source.evictBitmap();
                }
            }
        } else if (bitmap == null) {
            // Resource branch: it logs the same memory figures as the path branch, but uses
            // resKey.
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory();
            long totalMemory = runtime.totalMemory();
            long freeMemory = runtime.freeMemory();
            long availableMemory = freeMemory + (maxMemory - totalMemory);
            Logger.logDebug("CacheBitmap", "已分配内存中的剩余空间 = " + freeMemory);
            Logger.logDebug("CacheBitmap", "最大可用内存 = " + availableMemory);
            Logger.logDebug("CacheBitmap",
                    "新图片：" + this.resKey + ",Main_BitmapMap=" + mainCache.size() + ",Shop_BitmapMap="
                            + shopCache.size() + ",Game_BitmapMap=" + gameCache.size() + ",Guide_BitmapMap="
                            + guideCache.size());
            if ((this.scaleX == 0.0F) && (this.scaleY == 0.0F)) {
                if (this.config == null) {
                    BitmapLoader2.getInstance();
                    Context ctx = this.context;
                    // resKey must be a decimal resource id; any other text throws
                    // NumberFormatException.
                    int resId = Integer.parseInt(this.resKey);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 has no alpha channel, so transparent areas are lost when no config
                    // is given.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // These options let the system drop the decoded pixels under memory pressure
                    // and decode them again from the input when needed.
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap decoded = BitmapFactory.decodeStream(ctx.getResources()
                            .openRawResource(resId), null, options);
                    bitmap = BitmapLoader2.scaleBitmap(decoded);
                } else {
                    BitmapLoader2.getInstance();
                    Context ctx = this.context;
                    int resId = Integer.parseInt(this.resKey);
                    Bitmap.Config bitmapConfig = this.config;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = bitmapConfig;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap decoded = BitmapFactory.decodeStream(ctx.getResources()
                            .openRawResource(resId), null, options);
                    bitmap = BitmapLoader2.scaleBitmap(decoded);
                }

                // Stores the bitmap under resKey, the same key this branch looks up.
                storeBitmap(this.resKey, bitmap);
            } else {
                Bitmap sourceBitmap = this.source.getBitmap();
                Matrix matrix = new Matrix();
                int width = sourceBitmap.getWidth();
                int height = sourceBitmap.getHeight();
                float sx = this.scaleX;
                matrix.postScale(sx, this.scaleY);
                bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
                storeBitmap(this.resKey, bitmap);
                this.source.evictBitmap();
            }
        }

        // A null result is logged but still returned, so callers must handle null.
        if (bitmap == null) {
            Logger.logError("CacheBitmap", "bmg = null");
        }

        return bitmap;
    }
}
