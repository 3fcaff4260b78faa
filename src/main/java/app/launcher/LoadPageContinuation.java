/*
 * Carries the resume state of MediaInfoDialog.resolveLocalFile between suspensions. result
 * receives the resume value, and state holds the label of the next step.
 */
package app.launcher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadPageContinuation extends ContinuationImpl {
    public int state;
    public Object result;
    public final MediaInfoDialog owner;

    public LoadPageContinuation(MediaInfoDialog host, Continuation<? super LoadPageContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = host;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The OR sets only the top bit, so the step label in the lower bits is kept for
        // resolveLocalFile to resume from.
        this.state |= Integer.MIN_VALUE;
        return MediaInfoDialog.resolveLocalFile(this.owner, (Continuation)this);
    }
}
