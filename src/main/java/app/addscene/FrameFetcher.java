/*
 * Receives frames from a ClipFrameExtractor for one clip and saves the single-frame callback's
 * bitmap, rotated by the reported rotation, as a quality-100 JPEG at the owner fragment's main
 * image path. It records the rotated width, the height and the rotation in public fields for later
 * readers. When extraction completes, it posts a MultiTaskRunnable carrying this fetcher, the clip
 * and the done callback onto the overlay frame view, so the follow-up runs on that view's
 * UI-thread queue. A CodedException error continues as a completion, and any other error only runs
 * onDone.
 */
package app.addscene;

import android.graphics.Bitmap;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.util.ClipFrameExtractor.ClipFrameExtractor;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.background.BitmapUtils2;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import app.error.CodedException;
import app.files.FileLogger;
import app.pip.trim.MultiTaskRunnable;

public class FrameFetcher implements ClipFrameExtractor.ClipFrameExtractorListener {
    public final MovieEffectClip clip;
    public int height;
    public final Runnable onDone;
    public final AddSceneFragment owner;
    public int rotation;
    public int width;

    public FrameFetcher(AddSceneFragment owner, MovieEffectClip clip, Runnable onDone) {
        this.owner = owner;
        this.clip = clip;
        this.onDone = onDone;
    }

    @Override
    public final void onExtracted(long time, Bitmap bitmap, int rotation) {
        // The rotated bitmap is what gets written and measured, so the stored width and height
        // describe the saved image, not the raw frame.
        Bitmap applyExifOrientation = BitmapUtils2.rotate(rotation, bitmap);
        String mainImagePath = AddSceneFragment.getMainImagePath(this.owner);
        try (OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(mainImagePath))) {
            applyExifOrientation.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            // These fields are set only after compress returns, so a failed open or write leaves
            // their previous values, which start at 0.
            this.width = applyExifOrientation.getWidth();
            this.height = applyExifOrientation.getHeight();
            this.rotation = rotation;
            applyExifOrientation.recycle();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            // Other failures are logged and swallowed here; completion is left to the extractor's
            // own callbacks.
            FileLogger.debug(AddSceneFragment.class.getSimpleName(), "VideoFrameFetcher exception");
        }
    }

    @Override
    public final void onExtracted(long time1, long time2, Bitmap bitmap1, Bitmap bitmap2, int rotation) {
    }

    @Override
    public final void onComplete() {
        // Posting to the overlay view defers the follow-up until after the extractor's callback
        // returns and runs it on the UI thread.
        this.owner.sceneFragment.getViewBinding().overlayFrame.post(new MultiTaskRunnable(this, 27, this.clip, this.onDone));
    }

    @Override
    public final void onError(Exception e) {
        // A CodedException is handled like a normal completion, so the follow-up still runs with
        // whatever frame was saved; other exceptions skip it and only signal done.
        if (e instanceof CodedException) {
            onComplete();
        } else {
            this.onDone.run();
        }
    }
}
