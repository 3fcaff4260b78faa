/*
 * Adapts a Runnable to DialogManager.OnDialogListener: a positive-button click runs it and ignores
 * the checkbox state passed in, and a null Runnable makes the click do nothing.
 */
package com.torletro.videoaddesigner.ui.widget;

public class RunnableDialogListener implements DialogManager.OnDialogListener {
    public final Runnable callback;

    public RunnableDialogListener(Runnable runnable) {
        this.callback = runnable;
    }

    @Override // com.torletro.videoaddesigner.ui.widget.DialogManager.OnDialogListener
    public final void onClickPositiveButton(boolean checked) {
        Runnable runnable = this.callback;
        if (runnable != null) {
            runnable.run();
        }
    }
}
