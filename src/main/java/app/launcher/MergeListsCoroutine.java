/*
 * Suspend lambda of arity 4 whose invoke takes three lists and a continuation and returns the
 * lists joined in order. Unlike the two-argument coroutines in this package, it has no create
 * override. invoke builds a fresh instance, stores the lists in its fields and runs invokeSuspend
 * immediately, which finishes without suspending.
 */
package app.launcher;

import java.util.Collection;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;

// Concatenates three lists into one
public final class MergeListsCoroutine
extends SuspendLambda
implements Function4<Object, Object, Object, Object, Object> {
    public List first;
    public List second;
    public List third;

    public MergeListsCoroutine(Continuation<? super MergeListsCoroutine> continuation) {
        super(4, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3, Object object4) {
        // The fourth argument is the continuation, and a new instance per call keeps concurrent
        // calls from sharing the list fields.
        MergeListsCoroutine coroutine = new MergeListsCoroutine((Continuation)object4);
        coroutine.first = (List)object;
        coroutine.second = (List)object2;
        // Each cast throws ClassCastException if its argument is not a List.
        coroutine.third = (List)object3;
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List firstList = this.first;
        List secondList = this.second;
        List thirdList = this.third;
        // Builds a new list as (first + second) + third. For example, [a], [b, c] and [] give [a,
        // b, c]; empty lists add nothing.
        return CollectionsKt.plus((Collection)CollectionsKt.plus((Collection)firstList, (Iterable)secondList), (Iterable)thirdList);
    }
}
