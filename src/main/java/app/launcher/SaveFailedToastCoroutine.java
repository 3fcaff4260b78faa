/*
 * Coroutine body that shows a short toast from a fixed string resource. It uses the application
 * context from App.instance, so it needs no captured view or activity. invoke makes a fresh
 * instance and runs invokeSuspend directly.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

import com.torletro.videoaddesigner.App;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SaveFailedToastCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public SaveFailedToastCoroutine(Continuation<? super SaveFailedToastCoroutine> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SaveFailedToastCoroutine(continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((SaveFailedToastCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The application context outlives any single screen, so the toast can still be shown
        // after the screen that launched this has gone.
        Context applicationContext = App.instance.getApplicationContext();
        // Toast needs a thread with a prepared Looper, so this must be launched on the main
        // dispatcher or makeText throws.
        Toast.makeText(applicationContext, 2131755401, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
