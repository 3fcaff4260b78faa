/*
 * A Kotlin suspend lambda of two arguments whose body refreshes one row of a
 * SocialTemplateCategoryAdapter. create and invoke each build a fresh instance bound to the given
 * continuation, and invoke runs the body at once.
 */
package app.template;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NotifyItemChangedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SocialTemplateCategoryAdapter adapter;
    public final int position;

    public NotifyItemChangedCoroutine(SocialTemplateCategoryAdapter adapter, int position, Continuation continuation) {
        super(2, continuation);
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new NotifyItemChangedCoroutine(this.adapter, this.position, completion);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        NotifyItemChangedCoroutine coroutine = new NotifyItemChangedCoroutine(this.adapter, this.position, (Continuation) continuation);
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(result);
        // The row is offset by one, so position 0 refreshes adapter row 1.
        this.adapter.notifyItemChanged(position + 1);
        return Unit.INSTANCE;
    }
}
