/*
 * Hands a failed generation's error to handleInvitationError for the fragment, as a coroutine
 * body. create copies the captured fragment and error into a fresh instance per continuation,
 * invoke runs that copy, and label tracks whether the handler call was already made.
 */
package renrozo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine ActivityErrorHandler launches on the main thread for a failed generation: it runs
 * the fragment's handleInvitationError for the error.
 */
public final class InvitationErrorHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AiZenvinoFragment fragment;
    public final Throwable error;
    public int label;

    public InvitationErrorHandler(AiZenvinoFragment fragment, Throwable error, Continuation<? super InvitationErrorHandler> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new InvitationErrorHandler(this.fragment, this.error, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InvitationErrorHandler) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Label becomes 1 before the call, so a run resumed after the handler suspends takes the
        // else branch and never calls it twice.
        if (this.label == 0) {
            ResultKt.throwOnFailure(result);
            this.label = 1;
            Object handled = InvitationErrorHandlerKt.handleInvitationError(this.fragment, this.error, this);
            // The suspension marker is passed up so the caller waits for resumption.
            if (handled == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return handled;
            }
        } else {
            ResultKt.throwOnFailure(result);
        }
        return Unit.INSTANCE;
    }
}
