/*
 * Coroutine body that shows the preview activity's style progress dialog. When invoke is called,
 * it makes a new instance through create, bound to the same activity, and runs invokeSuspend once
 * with Unit, so the body completes without suspending.
 */
package app.quaverio;

import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity;
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ShowStyleToolCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final QuaveRioArtworkPreviewActivity activity;

    public ShowStyleToolCoroutine(final QuaveRioArtworkPreviewActivity activity, final Continuation<? super ShowStyleToolCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        return new ShowStyleToolCoroutine(activity, continuation);
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        return ((ShowStyleToolCoroutine) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failure result is rethrown before any UI work.
        kotlin.ResultKt.throwOnFailure(result);
        final QuaveRioArtworkPreviewActivity activity = this.activity;
        final StyleProgressDialog dialog = activity.styleToolDialog;
        // The isAdded check stops the same DialogFragment from being added twice, since adding a
        // fragment that is already added throws IllegalStateException.
        if (!dialog.isAdded()) {
            // A null tag is passed, so the dialog cannot later be found by tag through the
            // fragment manager.
            dialog.show(activity.getSupportFragmentManager(), null);
        }
        return Unit.INSTANCE;
    }
}
