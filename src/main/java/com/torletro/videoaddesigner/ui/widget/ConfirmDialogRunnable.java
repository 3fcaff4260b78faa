/*
 * Builds and shows a confirm dialog on an activity with a title, a message and two buttons; it is
 * a Runnable so that it can be posted. run first checks the activity through DialogManager, then
 * inflates the layout and fills in or hides the texts. It wires each button to a listener that
 * receives the dialog, that button's action and a code, and it sizes the window after show. A
 * title, message or button view missing from the layout is skipped rather than causing a failure.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public final class ConfirmDialogRunnable implements Runnable {
    public final Activity activity;
    public final String message;
    public final Runnable negativeAction;
    public final String negativeText;
    public final Runnable positiveAction;
    public final String positiveText;
    public final String title;

    public ConfirmDialogRunnable(Activity activity, String title, String message, String positiveText, Runnable positiveAction, String negativeText, Runnable negativeAction) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.positiveAction = positiveAction;
        this.negativeText = negativeText;
        this.negativeAction = negativeAction;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Nothing is built when DialogManager reports that the activity is not valid, so no dialog
        // is shown for it.
        if (DialogManager.isActivityValid(this.activity)) {
            Activity activity = this.activity;
            // The themed context is used only for the Dialog; the layout is inflated from the
            // plain activity.
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, 2131820555);
            final View inflate = LayoutInflater.from(activity).inflate(2131427431, (ViewGroup) null);
            final TextView titleView = (TextView) inflate.findViewById(2131233098);
            if (titleView != null) {
                String title = this.title;
                // A null title hides the title view but an empty title is still set, while the
                // message check uses isEmpty and so hides on both null and empty.
                if (title != null) {
                    titleView.setText(title);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
            final TextView messageView = (TextView) inflate.findViewById(2131233097);
            if (messageView != null) {
                String message = this.message;
                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(message);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }
            View buttonLayout = inflate.findViewById(2131231013);
            final TextView positiveButton = (TextView) inflate.findViewById(2131231015);
            final TextView negativeButton = (TextView) inflate.findViewById(2131231017);
            final Dialog dialog = new Dialog(contextThemeWrapper);
            // Window feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before
            // setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(inflate);
            // Back presses and outside touches cannot close the dialog, so only the two buttons
            // end it.
            dialog.setCancelable(false);
            if (positiveButton != null) {
                String positive = this.positiveText;
                // When the text is empty or null, the button keeps the label the layout gives it.
                if (!TextUtils.isEmpty(positive)) {
                    positiveButton.setText(positive);
                }
                positiveButton.setAllCaps(false);
                // The listener receives the dialog and this button's action, and the trailing code
                // differs between the two buttons.
                positiveButton.setOnClickListener(new DialogDismissRunClickListener(dialog, this.positiveAction, 1));
            }
            if (negativeButton != null) {
                String negative = this.negativeText;
                if (!TextUtils.isEmpty(negative)) {
                    negativeButton.setText(negative);
                }
                negativeButton.setAllCaps(false);
                negativeButton.setOnClickListener(new DialogDismissRunClickListener(dialog, this.negativeAction, 2));
            }
            if (buttonLayout != null) {
                // Posted to the button row, so it runs on a later pass after the views have been
                // laid out.
                buttonLayout.post(new TextHalfWidthRunnable(buttonLayout, positiveButton, negativeButton, 1));
            }
            dialog.show();
            // The window settings follow show(): a transparent background from color 0, width
            // MATCH_PARENT (-1) and height WRAP_CONTENT (-2).
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(-1, -2);
                DialogManager.adjustWindow(window);
            }
        }
    }
}
