/*
 * Coroutine body that loads a video into the artwork preview and then looks next to it for a
 * sourceImage.jpg file. When that file exists, its path becomes the activity's outputPath, and
 * otherwise outputPath keeps its previous value. invoke builds a new instance through create and
 * runs invokeSuspend once.
 */
package app.quaverio;

import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import util.PathUtils;
import util.SharedHelpers;

public final class ResolveSourceImage extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final QuaveRioArtworkPreviewActivity activity;
    public final String imagePath;

    public ResolveSourceImage(final QuaveRioArtworkPreviewActivity activity, final String imagePath, final Continuation<? super ResolveSourceImage> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        return new ResolveSourceImage(activity, imagePath, continuation);
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        return ((ResolveSourceImage) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failure result is rethrown before the video is loaded.
        kotlin.ResultKt.throwOnFailure(result);
        final QuaveRioArtworkPreviewActivity activity = this.activity;
        final String path = imagePath;
        activity.loadVideo(path, activity);
        // getParent returns null for a path with no directory part, and the empty string is used
        // in its place.
        String parent = new File(path).getParent();
        // For /data/x/video.mp4, the parts passed are /data/x, the platform separator and
        // sourceImage.jpg.
        final String sourceImage = PathUtils.join(parent == null ? "" : parent, File.separator, "sourceImage.jpg");
        if (SharedHelpers.fileExists(sourceImage)) {
            activity.outputPath = sourceImage;
        }
        return Unit.INSTANCE;
    }
}
