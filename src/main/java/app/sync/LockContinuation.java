/*
 * Stores a suspended fetchPrompts call's state (the held mutex, the step label and the resumed
 * value). On resume, it records the value and runs fetchPrompts again with this same object.
 */
package app.sync;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.sync.Mutex;

/**
 * Coroutine continuation state for PromptCmsAgent.fetchPrompts
 */
public final class LockContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final PromptCmsAgent owner;
    public Mutex mutex;
    public int label;

    public Object result;

    public LockContinuation(PromptCmsAgent owner, Continuation<? super LockContinuation> completion) {
        super((Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object it) {
        this.result = it;
        // Sets the sign bit while keeping the step bits in label, marking the call as a resumption
        // of this continuation.
        this.label |= Integer.MIN_VALUE;
        return owner.fetchPrompts(this);
    }
}
