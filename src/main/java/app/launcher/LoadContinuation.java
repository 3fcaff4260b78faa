/*
 * Holds the resume state for CloudPreviewFragment.fetchPreviewData across a suspension. result
 * stores the value it is resumed with, and state records where execution stopped.
 */
package app.launcher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation (state machine) class
public final class LoadContinuation
extends ContinuationImpl {
    public final CloudPreviewFragment owner;
    public Object result;
    public int state;

    public LoadContinuation(CloudPreviewFragment cloudPreviewFragment, Continuation<? super LoadContinuation> continuation) {
        super((Continuation)continuation);
        this.owner = cloudPreviewFragment;
    }

    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Sets the sign bit and keeps the lower bits. By Kotlin's continuation convention, this
        // tells fetchPreviewData it is being re-entered with this object rather than called fresh.
        this.state |= Integer.MIN_VALUE;
        // Re-enters the suspend function with this object as its continuation, so its saved state
        // is picked up.
        return CloudPreviewFragment.fetchPreviewData(this.owner, (Continuation)this);
    }
}
