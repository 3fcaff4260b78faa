/*
 * Holds the saved state of a suspended product-details query run by the GoogleBillingWrapper it
 * belongs to. On resume it records the result and calls queryProductDetails again with itself as
 * the continuation.
 */
package app.billing;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.sync.Mutex;

public final class SubscriptionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Function1 callback;
    public Mutex mutex;
    public Object result;
    public int label;
    public final GoogleBillingWrapper owner;

    public SubscriptionContinuation(GoogleBillingWrapper owner, Continuation<? super SubscriptionContinuation> continuation){
        super((Continuation) continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label before re-entering queryProductDetails, which is how the
        // coroutine state-machine convention marks a resumed call.
        label |= 0x80000000;
        return owner.queryProductDetails(this);
    }
}
