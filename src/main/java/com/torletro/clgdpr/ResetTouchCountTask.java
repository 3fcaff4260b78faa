/*
 * Timer task that clears the tap count of its ServerSwitchTouchListener, ending the tap window
 * opened by the first tap; it runs on the timer's thread, not the UI thread.
 */
package com.torletro.clgdpr;

import android.util.Log;

import java.util.TimerTask;

public class ResetTouchCountTask extends TimerTask {
    public final ServerSwitchTouchListener touchHandler;

    public ResetTouchCountTask(ServerSwitchTouchListener touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public final void run() {
        Log.d("[GDPRConfirmActivity]", "reset at times: " + this.touchHandler.downTimes);
        this.touchHandler.downTimes = 0;
    }
}
