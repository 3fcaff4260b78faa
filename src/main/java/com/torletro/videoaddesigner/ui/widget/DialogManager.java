package com.torletro.videoaddesigner.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.torletro.videoaddesigner.activity.LoginActivity;

/**
 * Shows the app's message and confirm dialogs on the UI thread. The dialogs are built by
 * ShowMessageDialogRunnable (one button) and ConfirmDialogRunnable (two buttons), and only while
 * the activity is still alive.
 */
public final class DialogManager {

    /** Told when the message dialog closes, with the state of its checkbox. */
    public interface OnDialogListener {
        void onClickPositiveButton(boolean checked);
    }

    private DialogManager() {
    }

    /** A finishing or destroyed activity can no longer show a window. */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Dims what lies behind the dialog, once the dialog's window is showing. */
    public static void adjustWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.6f);
    }

    /** The text the credit reward dialog shows as its message: the screen's own title. */
    public static String getDialogTag(Activity activity) {
        CharSequence title = activity.getTitle();
        return title != null ? title.toString() : "";
    }

    /** A one-button message dialog; listener is told when it closes. */
    public static void showMessageDialog(Activity activity, OnDialogListener listener, CharSequence message, String title, boolean showCheckbox, boolean hideButton) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ShowMessageDialogRunnable(activity, listener, message, title, showCheckbox, hideButton));
    }

    public static void showMessageDialog(Activity activity, String title, CharSequence message) {
        showMessageDialog(activity, null, message, title, false, false);
    }

    public static void showMessageDialog(Activity activity, int titleRes, int messageRes, Runnable onClose) {
        if (activity == null) {
            return;
        }
        showMessageDialog(activity, new RunnableDialogListener(onClose), activity.getString(messageRes), activity.getString(titleRes), false, false);
    }

    /** A two-button dialog: each button closes it and runs its action, if any. */
    public static void showConfirmDialog(Activity activity, String title, String message, String firstText, Runnable firstAction, String secondText, Runnable secondAction) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ConfirmDialogRunnable(activity, title, message, firstText, firstAction, secondText, secondAction));
    }

    /** A two-button dialog where only the second button has an action. */
    public static void showConfirmDialog(Activity activity, String title, String message, String firstText, String secondText, Runnable secondAction) {
        showConfirmDialog(activity, title, message, firstText, null, secondText, secondAction);
    }

    /** A two-button dialog with the layout's button labels. */
    public static void showConfirmDialog(Activity activity, int titleRes, int messageRes, Runnable secondAction) {
        if (activity == null) {
            return;
        }
        showConfirmDialog(activity, activity.getString(titleRes), activity.getString(messageRes), null, null, null, secondAction);
    }

    /** Opens the login page; afterLogin, when given, runs once it has been opened. */
    public static void showLoginDialog(Activity activity, Runnable afterLogin) {
        if (!isActivityValid(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
        if (afterLogin != null) {
            afterLogin.run();
        }
    }
}
