/*
 * Resume state for syncQuaveRioInternal: it stores the resumed result, marks label and calls that
 * method again with itself as the continuation.
 */
package app.sytevo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation of {@code SyteVoManager.syncQuaveRioInternal}. */
public final class SyncQuaveRioInternalContinuation extends ContinuationImpl {
    public SyncQuaveRioInternalContinuation(SyteVoManager repo, Continuation<? super SyncQuaveRioInternalContinuation> continuation) {
        super((Continuation) continuation);
        this.repository = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps its low bits. On re-entry, the first argument goes
        // back as null.
        label |= Integer.MIN_VALUE;
        SyteVoManager instance = SyteVoManager.INSTANCE;
        return repository.syncQuaveRioInternal(null, this);
    }

    public Object result;
    public int label;
    public final SyteVoManager repository;
}
