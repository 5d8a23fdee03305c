/*
 * Holds the frames of an animation as lazily loaded BitmapLoader entries and returns a frame's
 * bitmap by index. The copy constructor wraps each of the other instance's frames in a loader
 * scaled by -1 on both axes, which turns the image by 180 degrees, and leaves the timing fields at
 * their defaults.
 */
package fish.util;

import android.graphics.Bitmap;

public final class BitmapFrames {
    int frameCount;
    boolean looping = true;
    BitmapLoader[] frames;
    int loopTime = 8000;
    long beginTime = 0L;

    /**
     * For example, prefix fish, 3 frames and suffix .png give fish_1.png, fish_2.png and
     * fish_3.png. A count of zero or less leaves frames null.
     */
    public BitmapFrames(String prefix, int frameCount, String suffix) {
        this.frameCount = frameCount;
        if (this.frameCount > 0) {
            this.frames = new BitmapLoader[this.frameCount];
            for (int i = 0; i < this.frameCount; i++) {
                this.frames[i] = new BitmapLoader(prefix + "_" + (i + 1) + suffix);
            }
            this.looping = true;
            // loopTime ends up between 8000 and 18000, and beginTime is set up to 8000 ms before
            // now.
            this.loopTime += (int) (Math.random() * 10000.0D);
            this.beginTime = (System.currentTimeMillis() - (long) (Math.random() * 8000.0D));
            Logger.logInfo("BitmapFrameInit", "LoopTime=" + this.loopTime + ",begintime=" + this.beginTime);
        }
    }

    public BitmapFrames(BitmapFrames other) {
        this.frames = new BitmapLoader[other.frameCount];
        for (int i = 0; i < other.frameCount; i++) {
            this.frames[i] = new BitmapLoader(other.frames[i], -1.0F, -1.0F);
        }
        this.frameCount = other.frameCount;
        this.looping = true;
    }

    public final int getFrameCount() {
        return this.frameCount;
    }

    /**
     * Any index outside 0..frameCount-1 returns null instead of throwing.
     */
    public final Bitmap getFrame(int index) {
        Bitmap bitmap;
        if ((index >= 0) && (index < this.frameCount))
            bitmap = this.frames[index].getBitmap();
        else
            bitmap = null;
        return bitmap;
    }
}
