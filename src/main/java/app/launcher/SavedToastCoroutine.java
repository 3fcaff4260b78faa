/*
 * Shows a short toast from the application context, so it needs no screen context and outlives any
 * fragment; invoke builds a fresh instance through create and runs its body once with Unit.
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

public final class SavedToastCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public SavedToastCoroutine(Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // The passed value is ignored; only the continuation is carried over.
        return new SavedToastCoroutine(continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((SavedToastCoroutine)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // A failed resume value is rethrown here, so no toast appears.
        ResultKt.throwOnFailure(object);
        Toast.makeText(App.instance.getApplicationContext(), 2131756095, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
