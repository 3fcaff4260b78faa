/*
 * Counts taps on a view of the consent screen. When the tenth tap arrives within the window opened
 * by the first, it shows a prompt whose OK button runs DebugModeDialogListener. A
 * ResetTouchCountTask scheduled on the first tap zeroes the count after two seconds, after which
 * the next tap opens a fresh window.
 */
package com.torletro.clgdpr;

import android.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

// Ten taps before the reset timer fires offer to toggle debug mode.
public class ServerSwitchTouchListener implements View.OnTouchListener {
    public final GDPRConfirmActivity activity;
    /**
     * Taps counted in the current window; reset by the timer task or on reaching ten.
     */
    public int downTimes;
    public Timer resetCountTimer;

    public ServerSwitchTouchListener(GDPRConfirmActivity activity) {
        this.activity = activity;
        this.downTimes = 0;
        this.resetCountTimer = null;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only the release, logged as "touch up", counts as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ++this.downTimes;
            Log.d("[GDPRConfirmActivity]", "touch up: " + this.downTimes);
            if (this.downTimes == 1) {
                // A daemon timer, so it does not keep the process alive; a new one is created for
                // each window.
                this.resetCountTimer = new Timer(true);
                this.resetCountTimer.schedule(new ResetTouchCountTask(this), 2000L);
            } else if (this.downTimes >= 10) {
                // Cancelling stops the pending reset, so the count is zeroed here instead.
                this.resetCountTimer.cancel();
                this.downTimes = 0;
                Log.d("[GDPRConfirmActivity]", "switch server");
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                // Not cancelable, so back or an outside touch leaves the prompt open and only OK
                // closes it.
                builder.setCancelable(false);
                builder.setMessage("Switch " + (GDPRHandler.isDebugMode(this.activity) ? "OFF" : "ON") + " Debug Mode")
                        .setPositiveButton("OK", new DebugModeDialogListener(this.activity));
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(-1).setTextColor(this.activity.getResources().getColor(2131034771));
            }
        }

        // Returning true consumes every touch event on the view, including down and move.
        return true;
    }
}
