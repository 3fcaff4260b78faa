package app.telrenor;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the suspending ElteTiaTemplateFragment.loadImageInfo; result and label carry
 * the state between resumes.
 */
public final class FunctionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    /**
     * The owner object.
     */
    public final ElteTiaTemplateFragment owner;

    public FunctionContinuation(ElteTiaTemplateFragment owner, Continuation<? super FunctionContinuation> completion) {
        super((Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this continuation as being resumed, so the callee reuses it
        // instead of wrapping it in a new one.
        this.label |= Integer.MIN_VALUE;
        return ElteTiaTemplateFragment.loadImageInfo(this.owner, null, this);
    }
}
