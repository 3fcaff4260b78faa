/*
 * Single-method callback that receives a Throwable when an error is reported.
 */
package com.torletro.cheetah.interfaces;

public interface LayerCreatorListener {

    void onError(Throwable throwable);
}
