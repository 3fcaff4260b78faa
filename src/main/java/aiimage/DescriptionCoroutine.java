/*
 * Suspend block bound to a description fragment. When run, it rethrows a failed incoming result
 * and otherwise only touches the AIImageManager singleton, then finishes with Unit. create and
 * invoke follow the suspend lambda contract: invoke builds a fresh instance carrying the same
 * fragment and starts its body at once.
 */
package aiimage;

import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import aiimage.server.AIImageManager;

public final class DescriptionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AIImageDescriptionFragment fragment;

    public DescriptionCoroutine(AIImageDescriptionFragment aIImageDescriptionFragment, Continuation<? super DescriptionCoroutine> continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, (Continuation) continuation);
        this.fragment = aIImageDescriptionFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is not kept; only the fragment is carried into the new instance.
        return new DescriptionCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A new instance per call keeps separate runs from sharing continuation state.
        return ((DescriptionCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the resumed result holds an exception, it is thrown here and the body below is
        // skipped.
        ResultKt.throwOnFailure(result);
        // Only makes sure the manager singleton is loaded.
        AIImageManager.INSTANCE.getClass();
        return Unit.INSTANCE;
    }
}
