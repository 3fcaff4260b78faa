/*
 * One shared single-permit semaphore lets at most one acquirer proceed until it releases.
 */
package app.template;

import java.util.concurrent.Semaphore;

public abstract class DecodeLimiter {
    public static final Semaphore decodeSemaphore = new Semaphore(1);
}
