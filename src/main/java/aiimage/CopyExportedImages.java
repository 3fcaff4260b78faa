/*
 * Copies each AI image result file from the model's results state into destDir and rebuilds the
 * model's mediaItems list with one entry per copy. It is a coroutine body: create builds a fresh
 * instance bound to the same model and folder, invoke runs it, and invokeSuspend does all the work
 * without suspending. The file copies therefore run on whatever dispatcher launches this body.
 */
package aiimage;

import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ai.style.AIImageResultData;
import app.background.FileUtils;
import app.background.MediaItem;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CopyExportedImages extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final AIImageExportModel model;
    public final File destDir;

    public CopyExportedImages(AIImageExportModel manager, File destDir, Continuation<? super CopyExportedImages> continuation) {
        super(2, (Continuation) continuation);
        this.model = manager;
        this.destDir = destDir;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CopyExportedImages(this.model, this.destDir, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CopyExportedImages) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // Cleared before copying, so the list reflects only this run; if a copy throws, it keeps
        // just the entries added before the failure.
        this.model.mediaItems.clear();
        // Copies every result, newest first, to a timestamped file in the destination folder.
        for (Object item : CollectionsKt.reversed((Iterable) this.model.resultsState.getValue())) {
            AIImageResultData aIImageResultData = (AIImageResultData) item;
            File file = new File(aIImageResultData.getFilepath());
            // A new 15-digit base name is taken for each item from the current time to the
            // millisecond, so items copied within the same millisecond get the same base name.
            String name = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US).format(new Date());
            String extension = kotlin.io.FilesKt.getExtension(file);
            // The source extension is kept, so the copy keeps its format in the name.
            // A numbered suffix is added when a file of that name already exists.
            File copiedFile = FileUtils.uniqueFile(destDir, name, "." + extension);
            try {
                FileUtils.copyFile(file, copiedFile);
            } catch (java.io.IOException e) {
                // Passed out unchanged, as the suspending body would throw it.
                throw sneakyThrow(e);
            }
            // Every entry gets the same fixed size, MIME type and label, whatever the source file
            // holds.
            MediaItem mediaItem = new MediaItem(
                    Uri.fromFile(copiedFile).toString(),
                    copiedFile.getAbsolutePath(),
                    true,
                    1024,
                    1024,
                    "image/png",
                    "AI Image"
            );
            this.model.mediaItems.add(mediaItem);
        }
        return Unit.INSTANCE;
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception is thrown without
     * a throws clause; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
