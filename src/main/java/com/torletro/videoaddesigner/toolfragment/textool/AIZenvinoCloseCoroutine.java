/*
 * Runs as a two-argument Kotlin suspend lambda bound to one AIZenvinoFragment. invoke builds a
 * fresh copy through create, with the same fragment and the given continuation, and runs
 * invokeSuspend with Unit. invokeSuspend never suspends and works in a fixed order: session,
 * views, popup, listener callback, then the listener field is cleared.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import zenvino.AIZenvinoSession;
import app.ui.keyboard.KeyboardHeightPopup;

/**
 * Coroutine body that closes the zenvino: clears the session, resets the views, dismisses the
 * keyboard popup and tells the listener once.
 */
public final class AIZenvinoCloseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AIZenvinoFragment fragment;

    public AIZenvinoCloseCoroutine(AIZenvinoFragment fragment, Continuation<? super AIZenvinoCloseCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public final Continuation create(@Nullable Object obj, @NonNull Continuation continuation) {
        return new AIZenvinoCloseCoroutine(fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AIZenvinoCloseCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Nullable
    @Override
    public final Object invokeSuspend(@NonNull Object obj) {
        // Rethrows a failed resume result, so the cleanup steps run only on success.
        ResultKt.throwOnFailure(obj);
        AIZenvinoSession.clear();
        AIZenvinoFragment aIZenvinoFragment = fragment;
        aIZenvinoFragment.resetViews();
        KeyboardHeightPopup keyboardHeightPopup = aIZenvinoFragment.fragmentListenerHolder;
        if (keyboardHeightPopup != null) {
            // The popup's keyboardListener is detached before dismiss, so nothing stays attached
            // to it once it is closed.
            keyboardHeightPopup.keyboardListener = null;
            keyboardHeightPopup.dismiss();
        }
        AIZenvinoFragment.AIZenvinoFragmentListener listener = aIZenvinoFragment.fragmentListener;
        if (listener != null) {
            listener.onClosed();
        }
        // Clearing the field after onClosed means a later run finds null and sends no second
        // onClosed.
        aIZenvinoFragment.fragmentListener = null;
        return Unit.INSTANCE;
    }
}
