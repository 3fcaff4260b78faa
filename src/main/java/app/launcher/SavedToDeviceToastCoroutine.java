/*
 * Coroutine body that shows a short toast from a fixed string resource through a context supplied
 * by the caller. create passes that context to each new instance, and invoke runs invokeSuspend at
 * once without suspending.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SavedToDeviceToastCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context context;

    public SavedToDeviceToastCoroutine(Context context, Continuation<? super SavedToDeviceToastCoroutine> continuation) {
        super(2, (Continuation) continuation);
        // The context is held for the coroutine's lifetime, so a screen passed here stays
        // reachable until the toast is shown.
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SavedToDeviceToastCoroutine(this.context, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((SavedToDeviceToastCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // makeText needs a Looper thread, so launch this on the main dispatcher; otherwise it
        // throws before show is reached.
        Toast.makeText(this.context, 2131757098, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
