package app.sytevo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation of {@code SyteVoManager.loadQuaveRioSessions}. */
public final class LoadQuaveRioSessionsContinuation extends ContinuationImpl {
    public LoadQuaveRioSessionsContinuation(SyteVoManager repo, Continuation<? super LoadQuaveRioSessionsContinuation> continuation) {
        super((Continuation) continuation);
        this.repository = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this continuation as resumed, so loadQuaveRioSessions reuses it
        // instead of creating a new one.
        label |= Integer.MIN_VALUE;
        SyteVoManager instance = SyteVoManager.INSTANCE;
        return repository.loadQuaveRioSessions(this);
    }

    public Object result;
    public int label;
    public final SyteVoManager repository;
}
