/*
 * Resume state for waitWithWakeup: it keeps the result, the label and two long fields, endTime and
 * startTime, on one object across suspensions, and re-enters the method with itself.
 */
package app.sytevo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation of {@code SyteVoManager.waitWithWakeup}.
 */
public final class WaitWithWakeupContinuation extends ContinuationImpl {
    public WaitWithWakeupContinuation(SyteVoManager repo, Continuation<? super WaitWithWakeupContinuation> continuation) {
        super((Continuation) continuation);
        this.repository = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps its low bits. On re-entry, the long argument goes
        // back as 0.
        label |= Integer.MIN_VALUE;
        SyteVoManager instance = SyteVoManager.INSTANCE;
        return repository.waitWithWakeup(0L, this);
    }

    public long endTime;
    public long startTime;
    public Object result;
    public int label;
    public final SyteVoManager repository;
}
