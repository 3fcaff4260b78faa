/*
 * Coroutine body that shows a short toast from a fixed string resource, using the application
 * context from App.instance. It captures nothing, so create only wraps the continuation in a new
 * instance, and invoke runs invokeSuspend on it at once.
 */
package app.launcher;

import android.widget.Toast;

import com.torletro.videoaddesigner.App;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ShowToastCoroutine2
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public ShowToastCoroutine2(Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new ShowToastCoroutine2(continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ShowToastCoroutine2)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // A failure carried in the resume value is rethrown, so no toast appears when resumed with
        // an error.
        ResultKt.throwOnFailure(object);
        // makeText needs a thread with a Looper, so this must run on the main dispatcher or it
        // throws.
        Toast.makeText(App.instance.getApplicationContext(), 2131756095, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
