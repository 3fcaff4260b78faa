/*
 * Coroutine body that tears down the prompt-setting fragment's keyboard-height popup, if there is
 * one, and completes in one step without suspending. create makes a fresh job bound to the same
 * fragment for each launch, and invoke runs it with Unit as the resume value.
 */
package app.dialogs;

import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment;

import app.ui.keyboard.KeyboardHeightPopup;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class PromptSettingDismissJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final QuaveRioPromptSettingFragment fragment;

    public PromptSettingDismissJob(QuaveRioPromptSettingFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PromptSettingDismissJob(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PromptSettingDismissJob)create((CoroutineScope)scope, (Continuation)continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume result before the popup is touched.
        ResultKt.throwOnFailure(result);
        KeyboardHeightPopup popup = this.fragment.keyboardHeightProvider;
        if (popup != null) {
            // The listener is cleared before dismiss, so the popup keeps no callback into the
            // fragment; a null popup means there is nothing to tear down.
            popup.keyboardListener = null;
            popup.dismiss();
        }

        return Unit.INSTANCE;
    }
}
