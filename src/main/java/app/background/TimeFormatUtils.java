/*
 * Formats durations as clock strings: formatDuration takes milliseconds, formatTimecode takes
 * whole seconds.
 */
package app.background;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatUtils {
    /**
     * Hours are not wrapped, so 90000000 ms gives "25:00:00".
     */
    public static String formatDuration(long duration) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Hours are omitted below an hour unless floor is set: 125 gives "02:05", while 3725 gives
     * "1:02:05".
     */
    public static String formatTimecode(long time, boolean floor) {
        int seconds = (int) (time % 60);
        int minutes = (int) (time / 60) % 60;
        int hours = (int) (time / 3600);
        return hours <= 0 && !floor ? String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds) : String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
    }
}
