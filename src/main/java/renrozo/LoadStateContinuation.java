/*
 * Continuation for loadInBackground: when resumed it saves the result on itself and calls
 * loadInBackground again with itself, so that call can pick up from the stored result.
 */
package renrozo;

import kotlin.coroutines.Continuation;

public final class LoadStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public final AiZenvinoFragment owner;
    public int state;

    public LoadStateContinuation(AiZenvinoFragment aIZenviNoFragment, Continuation<? super LoadStateContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = aIZenviNoFragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the highest bit of state while keeping its lower bits.
        this.state |= Integer.MIN_VALUE;
        return AiZenvinoFragment.loadInBackground(this.owner, null, this);
    }
}
