/*
 * Terminates the whole process with exit status 0 when run.
 */
package com.torletro.clgdpr;

public class ExitRunnable implements Runnable {
    @Override
    public final void run() {
        System.exit(0);
    }
}
