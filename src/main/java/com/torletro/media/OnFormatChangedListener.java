/*
 * Receives a new MediaFormat and may pass interrupt, execution or timeout failures back.
 */
package com.torletro.media;

import android.media.MediaFormat;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface OnFormatChangedListener {
	void onFormatChanged(MediaFormat mediaFormat) throws InterruptedException, ExecutionException, TimeoutException;
}
