package com.torletro.cesar.mediamanager;

import java.util.concurrent.Callable;

/**
 * One media source registered with MediaManager under a slot ID. nextSample decodes the next
 * sample and hands it to the slot's sink; getNextSampleCallable wraps it for an executor.
 */
interface MediaSlot {
    Callable<Boolean> getNextSampleCallable();

    boolean nextSample();

    void release();

    void stop();
}
