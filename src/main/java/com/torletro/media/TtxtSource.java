/*
 * Builds timed cues from the samples of a timed-text track read through the extractor. Each
 * sample's bytes after the first two are decoded with the given charset. The cue runs from that
 * sample's time to the next sample's time, or to Integer.MAX_VALUE for the last sample.
 */
package com.torletro.media;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class TtxtSource extends TimedTextSource {
    public TtxtSource(CLMediaExtractor extractor, Charset charset) {
        Log.d("TTXTExtractorSource", "Parse start!");
        ByteBuffer buffer = ByteBuffer.allocateDirect(2048);
        boolean advanced;
        do {
            advanced = false;
            buffer.clear();
            int size = extractor.extractorApi.readSampleData(buffer, 0);
            // A sample of two bytes or fewer, or a negative size, makes no cue, yet its time still
            // ends the previous cue.
            if (size > 2) {
                size -= 2;
                try {
                    byte[] data = new byte[size];
                    buffer.position(2);
                    buffer.get(data, 0, size);
                    String samiText = new String(data, charset.name());
                    // Sample times are divided by 1000 before the int cast, so 2,500,000 becomes
                    // 2500.
                    int timeStart = (int) (extractor.extractorApi.getSampleTime() / 1000);
                    int timeEnd;
                    // This advance moves to the next sample to read its time as the end; the loop
                    // condition then does not advance again, so that sample is read next.
                    if (extractor.extractorApi.advance()) {
                        advanced = true;
                        timeEnd = (int) (extractor.extractorApi.getSampleTime() / 1000);
                    } else {
                        timeEnd = Integer.MAX_VALUE;
                    }
                    // Unlike the SRT parser, an equal start and end is kept; colliding start keys
                    // are bumped by one until free.
                    if (timeStart <= timeEnd) {
                        int trialStart = timeStart;
                        while (true) {
                            if (!this.cues.containsKey(trialStart)) {
                                this.cues.put(trialStart, new TimedTextCue(samiText.toString(), timeStart, timeEnd));
                                break;
                            }
                            trialStart++;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } while (advanced || extractor.extractorApi.advance());
        Log.d("TTXTExtractorSource", "Parse complete!");
    }

    @Override
    public final String getMediaType() {
        return "text/3gpp-tt";
    }
}
