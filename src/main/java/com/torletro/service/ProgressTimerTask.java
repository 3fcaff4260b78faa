/*
 * Simulates progress for a reverse task. Each timer tick reports one more than the task's current
 * progress, capped at 99: 98 gives 99, and 99 stays 99, so only a real completion reaches 100.
 */
package com.torletro.service;

import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask {
    public final VideoConverterService.ReverseTask service;

    public ProgressTimerTask(final VideoConverterService.ReverseTask service) {
        this.service = service;
    }

    @Override
    public final void run() {
        VideoConverterService.ReverseTask task = service;
        task.notifyProgress(Math.min(task.progress + 1, 99));
    }
}
