package com.torletro.media;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The states a media session is in at once. Changes wake the threads waiting in waitNoneOf.
 */
public final class StateSet {
    public enum State {
        PREPARING,
        PREPARE_CANCELLED,
        PREPARED,
        PLAYING,
        FIRST_FRAME,
        WANT_SURFACE,
        SEEK_PREVIEW,
        SKIP_AUDIO,
        AUDIO_RUNNING,
        AUDIOPLAYER_STARTED,
        INPUT_AT_EOS,
        AUDIO_AT_EOS,
        VIDEO_AT_EOS,
        AT_EOS
    }

    private final EnumSet<State> mStates = EnumSet.noneOf(State.class);

    public synchronized boolean add(State state) {
        boolean changed = mStates.add(state);
        notifyAll();
        return changed;
    }

    public synchronized boolean remove(State state) {
        boolean changed = mStates.remove(state);
        notifyAll();
        return changed;
    }

    public synchronized boolean contains(State state) {
        return mStates.contains(state);
    }

    public synchronized void clear() {
        mStates.clear();
        notifyAll();
    }

    /**
     * A copy of the current states that cannot be changed.
     */
    public synchronized Set<State> view() {
        return Collections.unmodifiableSet(EnumSet.copyOf(mStates));
    }

    /**
     * Waits up to timeoutMs until the set holds none of the states.
     *
     * @return false on timeout or interrupt
     */
    public synchronized boolean waitNoneOf(long timeoutMs, State... states) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            boolean any = false;
            for (State state : states) {
                any |= mStates.contains(state);
            }
            if (!any) {
                return true;
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    @Override
    public synchronized String toString() {
        return mStates.toString();
    }
}
