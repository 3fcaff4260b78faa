/*
 * Coroutine body that leaves the artwork preview for project selection. When invoke is called with
 * a scope, it builds a fresh instance through create, bound to the same activity, and runs
 * invokeSuspend once with Unit, so the work finishes in one step.
 */
package app.quaverio;

import android.content.Intent;

import com.torletro.videoaddesigner.activity.ProjectSelectionActivity;
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class LaunchProjectSelection extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final QuaveRioArtworkPreviewActivity activity;

    public LaunchProjectSelection(final QuaveRioArtworkPreviewActivity activity, final Continuation<? super LaunchProjectSelection> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        return new LaunchProjectSelection(activity, continuation);
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        return ((LaunchProjectSelection) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failed resume result is rethrown here, so navigation never runs after an error.
        kotlin.ResultKt.throwOnFailure(result);
        final QuaveRioArtworkPreviewActivity activity = this.activity;
        final Intent intent = new Intent(activity, ProjectSelectionActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ProjectSelectionActivity in the task and
        // drops the activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // The preview also finishes itself, so pressing back does not return to it.
        activity.finish();
        return Unit.INSTANCE;
    }
}
