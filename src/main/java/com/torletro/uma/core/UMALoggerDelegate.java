/*
 * Forwards each UMALogger call unchanged to whatever getDelegate returns. getDelegate is asked
 * again on every call, so a subclass may switch targets between calls. The forwarding methods are
 * final, so subclasses only choose the target.
 */
package com.torletro.uma.core;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Using wrapper pattern for the real {@link UMALogger}.
 */
public abstract class UMALoggerDelegate implements UMALogger {
    public abstract UMALogger getDelegate();

    @Override
    public final void changeAppKey(String appKey) {
        getDelegate().changeAppKey(appKey);
    }

    @Override
    public final void flush() {
        getDelegate().flush();
    }

    @Override
    public final void initConnectionQueue(String serverURL, String appKey) {
        getDelegate().initConnectionQueue(serverURL, appKey);
    }

    @Override
    public final void onStart() {
        getDelegate().onStart();
    }

    @Override
    public final void onStop() {
        getDelegate().onStop();
    }

    @Override
    public final void onTerminate(String reason) {
        getDelegate().onTerminate(reason);
    }

    @Override
    public final void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
        getDelegate().recordEvent(key, segmentation, count, sum);
    }

    /**
     * Fixed-target variant: the logger given to the constructor receives every call for this
     * object's life.
     */
    public static class DelegatingUMALogger extends UMALoggerDelegate {
        public final UMALogger delegate;

        public DelegatingUMALogger(@NonNull UMALogger delegate) {
            this.delegate = delegate;
        }

        @Override
        public UMALogger getDelegate() {
            return delegate;
        }
    }
}
