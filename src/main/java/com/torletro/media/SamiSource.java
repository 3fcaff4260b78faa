/*
 * Parses SAMI subtitle text into timed cues. parseLine splits one trimmed line into SYNC start
 * times and text runs, dropping other tags and &nbsp; entities. The constructor walks those tokens
 * in order and buffers text until the next SYNC time closes it into a cue, which runs from the
 * previous SYNC time to this one. Cues go into the inherited cues map, keyed by start time.
 */
package com.torletro.media;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class SamiSource extends TimedTextSource {

    public static class SamiToken {
        private static final SamiToken END_TOKEN = new SamiToken(TokenKind.END_OF_BLOCKS, "", -1);
        public final TokenKind kind;
        public final String text;
        public final long time;

        public enum TokenKind {
            UNRECONIZED_TAG,
            END_OF_BLOCKS,
            TIMECODE_TAG,
            SUBTITLE_CONTENT,
            SUBTITLE_CONTENT_SPACE
        }

        public SamiToken(TokenKind tokenKind, String stringValue, long timeValue) {
            this.kind = tokenKind;
            this.text = stringValue;
            this.time = timeValue;
        }
    }

    public static class SamiLineParser {
        public static final Comparator<String> caseInsensitiveOrder = String.CASE_INSENSITIVE_ORDER;

        private SamiLineParser() {
        }

        /**
         * Each pass removes one leading piece of line (a tag, an &nbsp; entity or a text run), and
         * only timecode and text tokens are kept. For example "<SYNC Start=1000><P>Hi&nbsp;there"
         * gives time 1000, then "Hi", then "there". An empty line still yields one empty text
         * token, because the do-while body runs once.
         */
        public static ArrayList<SamiToken> parseLine(String line) {
            ArrayList<SamiToken> tokenList = new ArrayList<>();
            SamiToken.TokenKind nextTokenKind;
            String nextTokenValue;
            long nextTokenTime;
            do {
                nextTokenKind = SamiToken.TokenKind.UNRECONIZED_TAG;
                nextTokenValue = "";
                nextTokenTime = -1;
                if (line.startsWith("<") && line.contains(">")) {
                    int end = line.indexOf(">");
                    // Tags other than SYNC START, whose prefix is compared case-insensitively, are
                    // discarded up to and including the first '>'.
                    if (line.length() < "<SYNC START=".length() || caseInsensitiveOrder.compare(line.substring(0, "<SYNC START=".length()), "<SYNC START=") != 0) {
                        line = line.substring(end + 1, line.length());
                    } else {
                        // The leading number between the prefix and '>' is the start time; quotes
                        // and any following attributes are ignored, and a tag without one is dropped.
                        String startValue = line.substring("<SYNC START=".length(), end).replaceAll("^[\\s\"']*(\\d+).*$", "$1");
                        line = line.substring(end + 1, line.length());
                        try {
                            nextTokenTime = Long.parseLong(startValue);
                            nextTokenKind = SamiToken.TokenKind.TIMECODE_TAG;
                        } catch (NumberFormatException e) {
                            nextTokenTime = -1;
                        }
                    }
                } else if (line.length() < "&NBSP;".length() || caseInsensitiveOrder.compare(line.substring(0, "&NBSP;".length()), "&NBSP;") != 0) {
                    // A text run ends at the first &nbsp; (lower case searched first, then upper
                    // case) or at an earlier '<' that is not at position 0. When neither bounds
                    // it, the rest of the line is taken, so a line starting with '<' but lacking
                    // '>' becomes text.
                    int end2 = line.indexOf("&nbsp;");
                    if (end2 < 0) {
                        end2 = line.indexOf("&NBSP;");
                    }
                    int tagStart = line.indexOf("<");
                    if (end2 < 0 || (tagStart > 0 && tagStart < end2)) {
                        end2 = tagStart;
                    }
                    if (end2 <= 0) {
                        end2 = line.length();
                    }
                    nextTokenKind = SamiToken.TokenKind.SUBTITLE_CONTENT;
                    nextTokenValue = line.substring(0, end2);
                    line = line.substring(nextTokenValue.length(), line.length());
                } else {
                    // The entity makes no token, so the text on each side of it becomes two tokens
                    // and, later, two lines of cue text.
                    nextTokenKind = SamiToken.TokenKind.SUBTITLE_CONTENT_SPACE;
                    line = line.substring("&NBSP;".length(), line.length());
                }
                if (nextTokenKind == SamiToken.TokenKind.SUBTITLE_CONTENT || nextTokenKind == SamiToken.TokenKind.TIMECODE_TAG) {
                    tokenList.add(new SamiToken(nextTokenKind, nextTokenValue, nextTokenTime));
                }
            } while (line.length() > 0);
            return tokenList;
        }
    }

    public SamiSource(InputStream is, Charset charset) {
        Log.d("SMISource", "Parse start");
        try (InputStreamReader isr = new InputStreamReader(is, charset);
             BufferedReader reader = new BufferedReader(isr)) {
            long timeStart = -1;
            StringBuilder textbuf = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Iterator<SamiToken> it = SamiLineParser.parseLine(line.trim()).iterator();
                while (it.hasNext()) {
                    SamiToken token = it.next();
                    if (token.kind == SamiToken.TokenKind.TIMECODE_TAG) {
                        long timeEnd = token.time;
                        // Buffered text becomes a cue from timeStart to this SYNC time: SYNC 1000,
                        // then Hi, then SYNC 3000 gives Hi plus a newline from 1000 to 3000. A
                        // SYNC with nothing buffered, such as one followed only by &nbsp;, just
                        // moves timeStart forward.
                        if (textbuf.length() > 0) {
                            String samiText = textbuf.toString();
                            textbuf.delete(0, textbuf.length());
                            // an out-of-order or empty cue is dropped and keeps the previous start time
                            if (timeStart >= timeEnd || samiText.length() == 0) {
                                continue;
                            }
                            // Keys must be unique, so a taken start time is bumped by one until
                            // free. Two cues at 5000 get keys 5000 and 5001, while each cue keeps
                            // its real start.
                            int trialStart = (int) timeStart;
                            while (this.cues.containsKey(trialStart)) {
                                trialStart++;
                            }
                            this.cues.put(trialStart, new TimedTextCue(samiText, (int) timeStart, (int) timeEnd));
                        }
                        timeStart = timeEnd;
                    } else if (token.kind == SamiToken.TokenKind.SUBTITLE_CONTENT && timeStart >= 0 && token.text.length() > 0) {
                        textbuf.append(token.text);
                        textbuf.append('\n');
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("SMISource", "Parse complete!");
    }

    @Override
    public final String getMediaType() {
        return "application/sami";
    }
}
