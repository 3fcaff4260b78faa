/*
 * Coroutine body that asks the artwork preview activity to share its video file. When invoke is
 * called, it creates a fresh instance through create, bound to the same activity, and runs
 * invokeSuspend once with Unit, so the work completes in a single step with nothing suspended.
 */
package app.quaverio;

import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RefreshActivityCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final QuaveRioArtworkPreviewActivity activity;

    public RefreshActivityCoroutine(final QuaveRioArtworkPreviewActivity activity, final Continuation<? super RefreshActivityCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        return new RefreshActivityCoroutine(activity, continuation);
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        return ((RefreshActivityCoroutine) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failed resume result is rethrown here, so shareVideoFile runs only when the coroutine
        // resumed normally.
        kotlin.ResultKt.throwOnFailure(result);
        activity.shareVideoFile();
        return Unit.INSTANCE;
    }
}
