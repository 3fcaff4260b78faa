/*
 * Relays the producer's progress to a callback and, when production ends, hands either the output
 * file or null to a result callback. On completion the file is first queued for the media scanner
 * as MP4 and then checked for existence. On error only the error type is logged, and null is
 * reported. Callers therefore treat null as failure, whichever path produced it.
 */
package app.background;

import android.media.MediaScannerConnection;

import androidx.fragment.app.FragmentActivity;

import app.log.LogHelper;

import com.torletro.cesar.editing.CESARProducer;
import com.torletro.cesar.renderengine.ErrorHandler;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The listener for video production progress and completion.
 */
public final class ExportCompletionListener implements CESARProducer.MovieProduceListener {

    public final Function1<? super Integer, Unit> progressCallback;
    public final FragmentActivity fragment;
    public final File file;
    public final Function1<? super File, Unit> resultCallback;

    public ExportCompletionListener(Function1<? super Integer, Unit> progressCallback, FragmentActivity fragment, File file, Function1<? super File, Unit> resultCallback) {
        this.progressCallback = progressCallback;
        this.fragment = fragment;
        this.file = file;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onPrepared() {
        // Do nothing.
    }

    @Override
    public final void onProgress(int progress) {
        progressCallback.invoke(progress);
    }

    @Override
    public final void onCompletion() {
        String[] strings = new String[1];
        strings[0] = file.getAbsolutePath();
        String[] strings2 = new String[1];
        strings2[0] = "video/mp4";
        // The scan is only queued here. The null completion callback means no notice arrives when
        // the scan finishes, so the result callback may run before it.
        MediaScannerConnection.scanFile(fragment, strings, strings2, null);
        File result = file;
        // A run that completes but leaves no file on disk is reported the same way as an error, as
        // null.
        if (!file.exists()) {
            result = null;
        }

        resultCallback.invoke(result);
    }

    @Override
    public final void onError(ErrorHandler.ErrorInfo errorInfo) {
        LogHelper.error("MyLibraryProjectExportUtil",
                "produce | video error: " + String.valueOf(errorInfo != null ? errorInfo.type : null));
        resultCallback.invoke(null);
    }

}
