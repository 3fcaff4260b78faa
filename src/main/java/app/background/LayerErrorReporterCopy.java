package app.background;

import com.torletro.cheetah.interfaces.LayerCreatorListener;

/**
 * Records a layer creation error to the crash reporter.
 */
public final class LayerErrorReporterCopy implements LayerCreatorListener {

    /**
     * Same behavior as LayerErrorReporter.
     */
    @Override
    public final void onError(Throwable e) {
        CrashReporter.recordException(new Exception("Unexpected mime type: " + e));
    }

}
