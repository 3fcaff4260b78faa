/*
 * When run, builds and shows a custom message dialog on the given activity, or does nothing if
 * DialogManager reports the activity invalid. It inflates one layout and fills in the title and
 * the link-enabled message. It can also reveal a checkbox row, wires a button to close the dialog,
 * and gives the listener and checkbox to the dialog's dismiss listener. Window styling is applied
 * after show.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telrenor.ClickDispatcher;
import app.garnobex.StyleDismissListener;

public final class ShowMessageDialogRunnable implements Runnable {
    public final Activity activity;
    public final boolean showCheckbox;
    public final boolean hideButton;
    public final CharSequence message;
    public final String title;
    public final DialogManager.OnDialogListener listener;

    public ShowMessageDialogRunnable(Activity activity, DialogManager.OnDialogListener onDialogListener, CharSequence message, String title, boolean showCheckbox, boolean hideButton) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.showCheckbox = showCheckbox;
        this.listener = onDialogListener;
        this.hideButton = hideButton;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Activity activity = this.activity;
        // When the check fails, run returns without building anything.
        if (DialogManager.isActivityValid(activity)) {
            // The themed wrapper is used only for the Dialog; the layout is inflated with the
            // plain activity context.
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, 2131820555);
            View viewInflate = LayoutInflater.from(activity).inflate(2131427430, null);
            TextView textView = (TextView) viewInflate.findViewById(2131233098);
            if (textView != null) {
                String title = this.title;
                if (title != null) {
                    textView.setText(title);
                } else {
                    // A null title hides the title view entirely instead of showing empty text.
                    textView.setVisibility(View.GONE);
                }
            }
            TextView textView2 = (TextView) viewInflate.findViewById(2131233097);
            if (textView2 != null) {
                textView2.setText(this.message);
                textView2.setMovementMethod(LinkMovementMethod.getInstance());
            }
            LinearLayout linearLayout = (LinearLayout) viewInflate.findViewById(2131231178);
            CheckBox checkBox = (CheckBox) viewInflate.findViewById(2131231176);
            // The row stays as the layout defines it unless showCheckbox is true; the checkbox is
            // looked up either way, because the dismiss listener receives it.
            if (linearLayout != null && this.showCheckbox) {
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.setOnClickListener(new ClickDispatcher(checkBox, 27));
            }
            View button = viewInflate.findViewById(2131231016);
            Dialog dialog = new Dialog(contextThemeWrapper);
            // Feature 1 is Window.FEATURE_NO_TITLE, which Dialog requires to be requested before
            // setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(viewInflate);
            dialog.setOnDismissListener(new StyleDismissListener(1, this.listener, checkBox));
            if (button != null) {
                // hideButton makes the button GONE rather than INVISIBLE; otherwise it is
                // VISIBLE.
                button.setVisibility(this.hideButton ? View.GONE : View.VISIBLE);
                // The button only dismisses; any further handling is left to the dismiss listener
                // set above, which Dialog invokes however the dialog is closed.
                button.setOnClickListener(new MessageDialogDismissClickListener(dialog, 1));
            }
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                // A fully transparent background; -1 and -2 below are MATCH_PARENT width and
                // WRAP_CONTENT height, set before the window is passed to
                // DialogManager.adjustWindow.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(-1, -2);
                DialogManager.adjustWindow(window);
            }
        }
    }
}
