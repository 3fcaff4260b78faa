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

/**
 * One-shot coroutine showing a short toast from the application context, independent of any
 * fragment lifecycle.
 */
public final class ShowToastCoroutine6
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public ShowToastCoroutine6(Continuation<? super ShowToastCoroutine6> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ShowToastCoroutine6(continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ShowToastCoroutine6)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown before the toast.
        ResultKt.throwOnFailure(result);
        Context applicationContext = App.instance.getApplicationContext();
        // The application context is used because no screen context is captured by this coroutine.
        Toast.makeText(applicationContext, 2131755401, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
