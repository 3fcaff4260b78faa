/*
 * Shows a Material snackbar on the parent view when run. It is themed by wrapping the app context
 * with R.style.Snackbar_custom, is optionally anchored to another view, and hands clicks on its
 * view to a SnackbarDismissListener.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import app.dialogs.SnackbarDismissListener;
import app.log.LogHelper;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarTask implements Runnable
{
    public SnackbarTask(View parentView, String message, int duration, View anchorView)
    {
        this.parentView = parentView;
        this.message = message;
        this.duration = duration;
        this.anchorView = anchorView;
    }

    @Override
    public final void run()
    {
        View view = this.parentView;
        // A view with no parent or no window has no hierarchy to host the snackbar, so the task
        // returns without showing anything.
        if ((view.getParent() == null) || (!view.isAttachedToWindow())) return;

        try
        {
            Snackbar snackbar = Snackbar.make(new ContextThemeWrapper(App.instance.getApplicationContext(), R.style.Snackbar_custom), this.parentView, this.message, this.duration);
            if (this.anchorView != null)
            {
                snackbar.setAnchorView(this.anchorView);
            }
            snackbar.getView().setOnClickListener(new SnackbarDismissListener(snackbar, 1));
            snackbar.show();
        }
        catch (IllegalArgumentException e)
        {
            // Snackbar.make throws this when it finds no suitable parent from the view; the
            // message is logged and nothing is shown.
            LogHelper.error("AppShowSnackBarError", e.getMessage());
        }
    }

    public final View parentView;
    public final String message;
    public final int duration;
    public final View anchorView;
}
