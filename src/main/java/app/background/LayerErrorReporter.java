package app.background;

import com.torletro.cheetah.interfaces.LayerCreatorListener;

/**
 * Records a layer creation error to the crash reporter.
 */
public final class LayerErrorReporter implements LayerCreatorListener {

    /**
     * Every error is logged under the mime-type message. The cause appears only through its
     * toString.
     */
    @Override
    public final void onError(Throwable e) {
        CrashReporter.recordException(new Exception("Unexpected mime type: " + e));
    }

}
