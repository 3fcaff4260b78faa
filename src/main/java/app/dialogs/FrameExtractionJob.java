/*
 * Runs as a Kotlin coroutine body that samples 30 still frames from a video, writes each as a JPEG
 * into a cache subfolder and records their absolute paths in the fragment's tempPaths array. It
 * works on the fragment's cacheDir, tempPaths and MediaMetadataRetriever, so the retriever must
 * already have a data source before the job starts. create builds a fresh job for each launch, and
 * invoke runs its single step, which finishes without suspending.
 */
package app.dialogs;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.background.FileUtils;
import util.PathUtils;

import kotlin.io.CloseableKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FrameExtractionJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FeedbackFragment fragment;

    public FrameExtractionJob(FeedbackFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FrameExtractionJob(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FrameExtractionJob)create((CoroutineScope)scope, (Continuation)continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            FeedbackFragment fragment = this.fragment;
            File cacheDir = fragment.cacheDir;
            File outputDir = new File(cacheDir, "image_to_video");
            // The whole cache directory is emptied and every path slot is nulled before outputDir
            // is created, so no frame from an earlier run survives.
            FileUtils.clearDirectory(cacheDir);
            Arrays.fill(fragment.tempPaths, null);
            outputDir.mkdirs();
            MediaMetadataRetriever retriever = fragment.retriever;
            long interval = 0L;
            // Key 9 is MediaMetadataRetriever's duration key, given in milliseconds; if it is
            // missing, interval stays 0 and every frame is taken at time 0.
            String duration = retriever.extractMetadata(9);
            if (duration != null) {
                interval = Long.parseLong(duration);
            }

            // Splits the duration into 30 equal steps, e.g. 6000 ms gives a 200 ms step.
            interval /= 30;

            // Stops early once the fragment is no longer added; tempPaths needs at least 30 slots.
            for (int index = 0; index < 30 && fragment.isAdded(); ++index) {
                // Converts milliseconds to the microseconds getFrameAtTime expects: with a 200 ms
                // step, index 5 gives 1,000,000 µs.
                long timeUs = (long)index * interval * 1000;
                String[] paths = fragment.tempPaths;
                // Slots that already hold a path are skipped.
                if (paths[index] == null) {
                    // Option 3 asks for the frame closest to timeUs; a null frame leaves that slot
                    // null and the loop moves on.
                    Bitmap frame = retriever.getFrameAtTime(timeUs, 3);
                    if (frame != null) {
                        File imageFile = new File(outputDir, PathUtils.buildMessage(index, "feedbackImage", ".jpg"));
                        FileOutputStream stream = new FileOutputStream(imageFile);

                        try {
                            // 30 is the JPEG quality on the 0–100 scale.
                            frame.compress(Bitmap.CompressFormat.JPEG, 30, stream);
                        } catch (Throwable error) {
                            try {
                                throw error;
                            } finally {
                                // closeFinally closes the stream and attaches any close failure to
                                // the original error, which is then rethrown.
                                CloseableKt.closeFinally(stream, error);
                            }
                        }

                        CloseableKt.closeFinally(stream, null);
                        // The path is stored only after the stream has closed without error.
                        paths[index] = imageFile.getAbsolutePath();
                    }
                }
            }

            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Any failure, checked or unchecked, leaves the coroutine as the same Throwable.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from FileOutputStream) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
