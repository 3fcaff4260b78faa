/*
 * Parses SubRip text into timed cues. A line shaped like a timing line yields a start and end in
 * milliseconds, and the text lines after it, up to a blank line, become the cue text. The cue is
 * stored in the inherited cues map keyed by start time. Every other line, including cue numbers,
 * is skipped.
 */
package com.torletro.media;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class SrtSource extends TimedTextSource {
    public SrtSource(InputStream is, Charset charset) {
        try (InputStreamReader isr = new InputStreamReader(is, charset);
             BufferedReader reader = new BufferedReader(isr)) {
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    String line2 = line.trim();
                    // A timing line has a trimmed length of 28 to 30 characters, one either side
                    // of the 29-character template, with --> at index 13. Start is its first 12
                    // characters and end its last 12, e.g. 00:01:02,500 --> 00:01:04,000 gives
                    // 62500 to 64000.
                    if (line2.length() > "00:00:00,000 --> 00:00:00,000".length() - 2 && line2.length() < "00:00:00,000 --> 00:00:00,000".length() + 2 && "-->".equals(line2.substring(12 + 1, (12 + 1) + 3))) {
                        int startTimeMs;
                        int endTimeMs;
                        try {
                            startTimeMs = parseTimeCode(line2.substring(0, 12));
                            endTimeMs = parseTimeCode(line2.substring(line2.length() - 12, line2.length()));
                        } catch (NumberFormatException e) {
                            Log.w("SRTSource", "Invalid time code: " + line2);
                            continue;
                        }
                        // A cue whose start is not before its end is logged and skipped; its text
                        // lines then reach the outer loop and are ignored there.
                        if (startTimeMs >= endTimeMs) {
                            Log.w("SRTSource", "Invalid time code: " + line2);
                        } else {
                            // A text line normally follows the timing line; a file ending right
                            // after it yields an empty cue text.
                            String next = reader.readLine();
                            String line3 = next == null ? "" : next.trim();
                            StringBuilder textBuf = new StringBuilder(line3);
                            if (!line3.isEmpty()) {
                                while (true) {
                                    String line4 = reader.readLine();
                                    if (line4 == null) {
                                        break;
                                    }
                                    line3 = line4.trim();
                                    if (line3.isEmpty()) {
                                        break;
                                    }
                                    textBuf.append('\n');
                                    textBuf.append(line3);
                                }
                            }
                            // A colliding start time is bumped by one until a free key is found;
                            // the cue keeps its real start.
                            int trialStart = startTimeMs;
                            while (true) {
                                if (!this.cues.containsKey(trialStart)) {
                                    this.cues.put(trialStart, new TimedTextCue(textBuf.toString(), startTimeMs, endTimeMs));
                                    break;
                                }
                                trialStart++;
                            }
                        }
                    }
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            Log.e("SRTSource", "", e);
        }
        Log.d("SRTSource", "Parse complete!");
    }

    /**
     * Reads the digits at fixed positions and skips the separator characters, so 01:02:03,456
     * gives 3,723,456 ms. Even 99:99:99,999 gives only 362,439,999, well inside int range.
     * Non-digits throw NumberFormatException.
     */
    public static int parseTimeCode(String timecodeString) {
        return (Integer.parseInt(timecodeString.substring(9, 12)) + (Integer.parseInt(timecodeString.substring(6, 8)) * 1000) + (Integer.parseInt(timecodeString.substring(3, 5)) * 60 * 1000) + (Integer.parseInt(timecodeString.substring(0, 2)) * 60 * 60 * 1000));
    }

    @Override
    public final String getMediaType() {
        return "application/x-subrip";
    }
}
