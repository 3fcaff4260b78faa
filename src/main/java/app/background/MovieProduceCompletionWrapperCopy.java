/*
 * Wraps a produce listener so that finishing or failing first releases the retriever, then stops
 * the producer, then notifies the inner listener. Prepared and progress calls are forwarded
 * untouched. Throwables from any of these steps leave through rethrow, which uses an unchecked
 * generic cast, so even checked exceptions escape without being declared or wrapped.
 */
package app.background;

import android.media.MediaMetadataRetriever;

import com.torletro.cesar.editing.CESARProducer;
import com.torletro.cesar.renderengine.ErrorHandler;

/**
 * Releases the retriever and the producer before forwarding completion or error.
 */
public final class MovieProduceCompletionWrapperCopy implements CESARProducer.MovieProduceListener {

    public final CESARProducer.MovieProduceListener listener;
    public final MediaMetadataRetriever retriever;
    public final CESARProducer producer;

    public MovieProduceCompletionWrapperCopy(
            CESARProducer.MovieProduceListener listener,
            MediaMetadataRetriever retriever, CESARProducer producer
    ) {
        this.listener = listener;
        this.retriever = retriever;
        this.producer = producer;
    }

    @Override
    public final void onPrepared() {
        listener.onPrepared();
    }

    @Override
    public final void onProgress(int progress) {
        listener.onProgress(progress);
    }

    @Override
    public final void onCompletion() {
        try {
            // This order matters: a failure in release skips both the producer stop and the inner
            // notification.
            retriever.release();
            producer.stop();
            listener.onCompletion();
        } catch (Throwable s) {
            throw rethrow(s);
        }
    }

    @Override
    public final void onError(ErrorHandler.ErrorInfo error) {
        try {
            retriever.release();
            producer.stop();
            listener.onError(error);
        } catch (Throwable s) {
            throw rethrow(s);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
