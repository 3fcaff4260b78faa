/*
 * A two-argument Kotlin suspend lambda that returns the negation of its Boolean argument and never
 * suspends. invoke builds a fresh instance holding the argument through create and runs it at
 * once.
 */
package app.background;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class InvertBooleanSuspend extends SuspendLambda implements Function2<Object, Object, Object> {

    public boolean value;

    public InvertBooleanSuspend(Continuation<? super InvertBooleanSuspend> c) {
        super(2, (Continuation) c);
    }

    @Override
    public Continuation create(Object value, Continuation c) {
        InvertBooleanSuspend rst = new InvertBooleanSuspend(c);
        rst.value = (Boolean) value;
        return rst;
    }

    @Override
    public Object invoke(Object o, Object o1) {
        // The first argument must be a non-null Boolean, or the cast or unboxing throws;
        // invoke(true, c) returns false.
        return ((InvertBooleanSuspend) create(((Boolean) o).booleanValue(), (Continuation) o1))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons unused =
                kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;

        // A failed result is rethrown before the value is negated.
        ResultKt.throwOnFailure(value);

        return !this.value;
    }
}
