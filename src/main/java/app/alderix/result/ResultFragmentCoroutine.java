/*
 * Runs once as a coroutine body to close out a result fragment's pending work. It turns the
 * fragment's delayed visibility off and cancels any job the fragment still holds. It then sends
 * the user back to the previous screen, but only when nothing has been consumed or when everything
 * has been consumed and something is selected. The body never suspends, so one call to
 * invokeSuspend finishes the work.
 */
package app.alderix.result;

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * Arity 2 is passed to SuspendLambda because the lambda takes a scope and a completion. The one
 * field is the only state carried between create and invokeSuspend.
 */
public final class ResultFragmentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AldeRixResultFragment fragment;

    public ResultFragmentCoroutine(AldeRixResultFragment aldeRixResultFragment, Continuation<? super ResultFragmentCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = aldeRixResultFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each launch gets a fresh instance bound to the same fragment, so no per-run state is
        // shared between runs.
        return new ResultFragmentCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope argument is cast only to satisfy the create signature; it is not stored.
        return ((ResultFragmentCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown here before any fragment state is touched.
        ResultKt.throwOnFailure(result);
        AldeRixResultFragment aldeRixResultFragment = this.fragment;
        aldeRixResultFragment.postDelayedVisibility(false);
        Job job = aldeRixResultFragment.getPendingState();
        if (job != null) {
            // Cancelling before the count check means a pending job is stopped even when the
            // screen stays open.
            job.cancel(null);
        }
        int count = aldeRixResultFragment.getConsumedCount();
        // Example: consumed 0 returns at once; consumed 5 of total 5 with 2 selected returns;
        // consumed 5 of 5 with none selected, or 3 of 5, stays on this screen.
        if (count == 0 || (count == aldeRixResultFragment.getTotalSize() && !aldeRixResultFragment.getSelectedItems().isEmpty())) {
            aldeRixResultFragment.returnToPreviousScreen();
        }
        return Unit.INSTANCE;
    }
}
