/*
 * Coroutine body that hands a video path to the artwork preview's loadVideo and then checks the
 * same directory for sourceImage.jpg. If that file is found, the activity's outputPath points to
 * it, and otherwise outputPath is left unchanged. invoke makes a fresh instance through create,
 * carrying the activity and path, and runs invokeSuspend once with Unit.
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

public final class ResolveSourceImageAlt extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final QuaveRioArtworkPreviewActivity activity;
    public final String imagePath;

    public ResolveSourceImageAlt(final QuaveRioArtworkPreviewActivity activity, final String imagePath, final Continuation<? super ResolveSourceImageAlt> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        return new ResolveSourceImageAlt(activity, imagePath, continuation);
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        return ((ResolveSourceImageAlt) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // If the coroutine resumed with a failure, it is rethrown before any loading.
        kotlin.ResultKt.throwOnFailure(result);
        final QuaveRioArtworkPreviewActivity activity = this.activity;
        final String path = imagePath;
        activity.loadVideo(path, activity);
        // A path without a directory part yields null here, so an empty string stands in as the
        // directory.
        String parent = new File(path).getParent();
        // With /sdcard/p/clip.mp4, join receives /sdcard/p, the separator and sourceImage.jpg.
        final String sourceImage = PathUtils.join(parent == null ? "" : parent, File.separator, "sourceImage.jpg");
        if (SharedHelpers.fileExists(sourceImage)) {
            activity.outputPath = sourceImage;
        }
        return Unit.INSTANCE;
    }
}
