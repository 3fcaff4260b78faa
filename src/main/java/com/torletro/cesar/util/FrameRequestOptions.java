package com.torletro.cesar.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A request for the frame at beginUs (up to endUs) from a media slot. isFastSeek lets the session
 * answer with its current frame; isPreviousSync seeks to the sync frame before beginUs rather
 * than after it; cancel stops a running drop or seek.
 */
public class FrameRequestOptions {
    public long beginUs;
    public long endUs;
    public boolean isFastSeek;
    public boolean isPreviousSync;
    public final AtomicBoolean cancel = new AtomicBoolean(false);

    public static FrameRequestOptions newOptions(long beginUs, long endUs, boolean isFastSeek, boolean isPreviousSync) {
        FrameRequestOptions options = new FrameRequestOptions();
        options.beginUs = beginUs;
        options.endUs = endUs;
        options.isFastSeek = isFastSeek;
        options.isPreviousSync = isPreviousSync;
        return options;
    }
}
