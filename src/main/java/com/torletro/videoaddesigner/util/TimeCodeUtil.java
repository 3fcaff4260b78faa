package com.torletro.videoaddesigner.util;

import app.background.TimeFormatUtils;

/**
 * The music trim screen's name for a time code of whole seconds (TimeFormatUtils formats it):
 * 125 gives 02:05, an hour or more gives 1:02:05.
 */
public class TimeCodeUtil {
    public static String getStringFromDuration(long seconds) {
        return TimeFormatUtils.formatTimecode(seconds, false);
    }
}
