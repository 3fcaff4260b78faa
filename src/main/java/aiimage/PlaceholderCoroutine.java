/*
 * Suspend block with no captured state. When run, it rethrows a failed incoming result and
 * otherwise only touches the AIImageManager singleton, then returns Unit. invoke creates a fresh
 * instance through create and runs its body straight away.
 */
package aiimage;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import aiimage.server.AIImageManager;

public final class PlaceholderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public PlaceholderCoroutine(Continuation<? super PlaceholderCoroutine> continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, (Continuation) continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored, since the block needs nothing from it.
        return new PlaceholderCoroutine(continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PlaceholderCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here before any work is done.
        ResultKt.throwOnFailure(result);
        // Only makes sure the manager singleton is loaded.
        AIImageManager.INSTANCE.getClass();
        return Unit.INSTANCE;
    }
}
