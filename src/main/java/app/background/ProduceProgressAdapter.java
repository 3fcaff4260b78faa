package app.background;

import com.torletro.cesar.editing.CESARProducer;
import com.torletro.cesar.renderengine.ErrorHandler;

/**
 * Hands the reports of a follow-up produce (the WebP of an export) to the export's listener, so
 * the listener goes on with its next step when that produce ends. The producer is kept with it.
 */
public final class ProduceProgressAdapter implements CESARProducer.MovieProduceListener {
    public final CESARProducer.MovieProduceListener listener;
    public final CESARProducer producer;

    public ProduceProgressAdapter(CESARProducer.MovieProduceListener listener, CESARProducer producer) {
        this.listener = listener;
        this.producer = producer;
    }

    @Override
    public void onPrepared() {
        listener.onPrepared();
    }

    @Override
    public void onProgress(int progress) {
        listener.onProgress(progress);
    }

    @Override
    public void onCompletion() {
        listener.onCompletion();
    }

    @Override
    public void onError(ErrorHandler.ErrorInfo errorInfo) {
        listener.onError(errorInfo);
    }
}
