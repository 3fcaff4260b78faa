/*
 * Builds one thumbnail for a trim strip slot and stores it in the manager's thumbnails array at
 * the given index. Videos are grabbed from the manager's retriever at timeUs; other media are
 * decoded from the clip file, scaled, and rotated by the clip orientation. After storing, it posts
 * a progress runnable to the activity's UI thread when an activity is present.
 */
package app.scene.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;

import com.torletro.cheetah.movie.MediaClip;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager;

import app.background.BitmapUtils2;

import util.ActivityProgressRunnable;

public final class TrimThumbnailTask implements Runnable {
    public final TrimThumbnailsManager manager;
    public final int index;
    public final long timeUs;

    public TrimThumbnailTask(TrimThumbnailsManager trimThumbnailsManager, int i, long j) {
        this.manager = trimThumbnailsManager;
        this.index = i;
        this.timeUs = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap thumbnail = null;
        TrimThumbnailsManager trimThumbnailsManager = this.manager;
        Bitmap[] thumbnails = trimThumbnailsManager.thumbnails;
        // A non-positive clip dimension falls back to 300, so the ratio below never divides by
        // zero.
        int width = trimThumbnailsManager.clip.getWidth() > 0 ? trimThumbnailsManager.clip.getWidth() : 300;
        int height = trimThumbnailsManager.clip.getHeight() > 0 ? trimThumbnailsManager.clip.getHeight() : 300;
        // The longer side becomes 300 and the shorter side is scaled to keep the aspect ratio,
        // rounded up. A 1920x1080 clip gives 300x169 (1080*300/1920 = 168.75), 1080x1920 gives
        // 169x300, and a square gives 300x300.
        int thumbWidth = Math.min(300, width >= height ? 300 : (int) Math.ceil((float) (width * 300) / height));
        int thumbHeight = Math.min(300, height >= width ? 300 : (int) Math.ceil((float) (height * 300) / width));
        if (trimThumbnailsManager.clip.getMediaType() == MediaClip.MediaType.VIDEO) {
            // getScaledFrameAtTime exists from API 27; older devices grab a full frame and scale
            // it here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                thumbnail = MediaFrameUtils.getClosestFrame(trimThumbnailsManager.retriever, this.timeUs, thumbWidth, thumbHeight);
            } else {
                // Tries the exact closest frame (option 3) first, then falls back to the closest
                // sync frame (option 2) if that returns null.
                thumbnail = trimThumbnailsManager.retriever.getFrameAtTime(this.timeUs, 3);
                if (thumbnail == null) {
                    thumbnail = trimThumbnailsManager.retriever.getFrameAtTime(this.timeUs, 2);
                }
                if (thumbnail != null) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumbnail, thumbWidth, thumbHeight, false);
                    // createScaledBitmap may return the same instance when no scaling is needed,
                    // so the source is recycled only when a new bitmap came back.
                    if (scaledBitmap != thumbnail) {
                        thumbnail.recycle();
                    }
                    thumbnail = scaledBitmap;
                }
            }
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(trimThumbnailsManager.clip.getOrientation());
            Bitmap decodedBitmap = BitmapUtils2.decodeSampled(trimThumbnailsManager.clip.getFilePath(), thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            if (decodedBitmap != null) {
                Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(decodedBitmap, thumbWidth, thumbHeight, false);
                if (scaledBitmap2 == null) {
                    decodedBitmap.recycle();
                } else {
                    if (decodedBitmap != scaledBitmap2) {
                        decodedBitmap.recycle();
                    }
                    // Rotation with filtering is applied after scaling, so a 90 or 270 degree
                    // orientation swaps the final width and height.
                    thumbnail = Bitmap.createBitmap(scaledBitmap2, 0, 0, scaledBitmap2.getWidth(), scaledBitmap2.getHeight(), matrix, true);
                    if (scaledBitmap2 != thumbnail) {
                        scaledBitmap2.recycle();
                    }
                }
            }
        }
        // The slot is written even when no bitmap was produced, leaving null there.
        thumbnails[this.index] = thumbnail;
        Activity activity = trimThumbnailsManager.activity;
        if (activity != null) {
            activity.runOnUiThread(new ActivityProgressRunnable(trimThumbnailsManager, this.index, 8));
        }
    }
}
