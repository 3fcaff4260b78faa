/*
 * Timer task that interrupts a transcoder still running when the timer fires.
 */
package app.welbelio;

import app.log.LogHelper;

import com.torletro.mediacodec.Transcoder;

import java.util.TimerTask;

public class TranscodeTimeoutTask extends TimerTask {

    public final Transcoder transcoder;

    public TranscodeTimeoutTask(Transcoder transcoder) {
        super();
        this.transcoder = transcoder;
    }

    @Override
    public final void run() {
        Transcoder transcoder = this.transcoder;
        // Interrupts only a transcoder that has not finished, is still alive and is not already
        // interrupted, so a firing after completion does nothing.
        if (!transcoder.finished && transcoder.isAlive() && !transcoder.isInterrupted()) {
            LogHelper.warn("p", "Interrupt " + transcoder.getName() + " bcz timed out");
            transcoder.interrupt();
        }
    }

}
