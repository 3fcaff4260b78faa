/*
 * A two-argument suspend lambda that passes a fixed message resource to
 * ActivityWindowHelper.Companion.showMessageRes. invoke builds a fresh copy through create and
 * runs its body once with Unit, with no suspension point.
 */
package app.sytevo;

import android.app.Activity;
import android.content.Context;

import app.background.ActivityWindowHelper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/** Shows a message resource on the given context when it is an activity. */
public final class ShowToastTwo extends SuspendLambda implements Function2<Object, Object, Object> {
    public ShowToastTwo(Context ctx, Continuation<? super ShowToastTwo> completion) {
        super(2, (Continuation) completion);
        this.context = ctx;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        final ShowToastTwo coroutine = this;
        return new ShowToastTwo(coroutine.context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ShowToastTwo) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure result, so no message is shown after a failed resume.
        ResultKt.throwOnFailure(result);
        {
            ActivityWindowHelper.Companion companion = ActivityWindowHelper.Companion;
            final Context ctx = context;
            // Only an Activity context is passed on. Any other context, such as an application
            // context, reaches the helper as null.
            final Activity activity = ctx instanceof Activity ? (Activity) ctx : null;
            companion.showMessageRes(activity, 2131756994);
        }
        return Unit.INSTANCE;
    }

    public final Context context;
}
