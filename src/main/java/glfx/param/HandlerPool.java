package glfx.param;

import com.torletro.cesar.glfx.OESHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A fixed number of OES handlers for the decoders. The handlers are made on the GL thread
 * (init); a decoder takes an idle one and gives it back when its stream ends. Released, the pool
 * frees its handlers and is closed until init runs again.
 */
public class HandlerPool {
    public final int size;
    public final LinkedBlockingQueue<OESHandler> idleHandlers = new LinkedBlockingQueue<>();
    public volatile boolean closed = true;
    private final List<OESHandler> mHandlers = new ArrayList<>();

    public HandlerPool(int size) {
        this.size = size;
    }

    /**
     * Makes the handlers; runs on the GL thread.
     */
    public synchronized void init() {
        if (!closed) {
            return;
        }
        for (int i = 0; i < size; i++) {
            OESHandler handler = new OESHandler();
            mHandlers.add(handler);
            idleHandlers.offer(handler);
        }
        closed = false;
    }

    /**
     * Gives a handler back for reuse.
     */
    public void recycle(OESHandler handler) {
        handler.reset();
        synchronized (this) {
            if (!closed) {
                idleHandlers.offer(handler);
            }
        }
    }

    /**
     * Frees every handler; runs on the GL thread.
     */
    public synchronized void release() {
        closed = true;
        idleHandlers.clear();
        for (OESHandler handler : mHandlers) {
            handler.release();
        }
        mHandlers.clear();
    }
}
