package com.torletro.media;

import android.media.MediaFormat;
import android.util.Log;

import util2.FileUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Source of timed text (subtitle) tracks.
 */
public abstract class TimedTextSource {

    public static class TimedTextCue {
        public String text;

        public final int startTime;
        public final int endTime;
        public boolean textCleaned;

        /**
         * Null text becomes "" and is marked cleaned so getText skips tag stripping.
         */
        public TimedTextCue(String text, int startTimeMs, int endTimeMs) {
            if (text != null) {
                this.text = text;
            } else {
                this.text = "";
                textCleaned = true;
            }
            this.startTime = startTimeMs;
            this.endTime = endTimeMs;
        }

        /**
         * Tags are stripped once on first access and the field is overwritten, so later reads
         * return the stripped text.
         */
        public final String getText() {
            if (!textCleaned) {
                this.text = FileUtils.TAG_PATTERN.matcher(this.text).replaceAll("");
                textCleaned = true;
            }
            return this.text;
        }

        public final int getStartTimeMS() {
            return startTime;
        }

        public final int getEndTimeMS() {
            return endTime;
        }

        @Override
        public final String toString() {
            return getText();
        }
    }

    public static class TimedTextTrackInfo {
        /**
         * Shared immutable list used for every track without cues.
         */
        public final static List EMPTY_CUES = Collections.emptyList();

        public final List cues;

        public final int trackIndex;

        public final int trackId;

        /**
         * Public constructors take an ignored placeholder and hand off to private ones.
         */
        public TimedTextTrackInfo(int trackIndex, int trackId, ExtraPlaceholder placeholder) {
            this(trackIndex, trackId);
        }

        public TimedTextTrackInfo(int trackIndex, int trackId, List cues,
                ExtraPlaceholder placeholder) {
            this(trackIndex, trackId, cues);
        }

        private TimedTextTrackInfo(int trackIndex, int trackId) {
            this(trackIndex, trackId, EMPTY_CUES);
        }

        private TimedTextTrackInfo(int trackIndex, int trackId, List cues) {
            // Null or empty input is replaced by EMPTY_CUES, so cues is never null.
            this.cues = cues == null || cues.isEmpty() ? EMPTY_CUES : cues;
            this.trackId = trackId;
            this.trackIndex = trackIndex;
        }

        /**
         * For a set built by getSubtitleAt, trackIndex and trackId hold the start and end (ms) of
         * the interval in which the set of active cues does not change.
         */
        public final boolean inInterval(int timeMs) {
            return timeMs >= trackIndex && timeMs < trackId;
        }

        public final boolean isEmpty() {
            return cues.isEmpty();
        }

        public final List<TimedTextCue> getSubtitles() {
            return cues;
        }
    }

    public abstract String getMediaType();

    public String getContentType() {
        return getMediaType();
    }

    /**
     * Subtitle files carry no language tag, so the language is unknown.
     */
    public String getLanguage() {
        return null;
    }

    /**
     * The cue that starts at or before timeMs, or the first cue when none has started yet.
     */
    public TimedTextCue getNearestSubtitle(int timeMs) {
        Map.Entry entry = cues.floorEntry(timeMs);
        if (entry == null)
            entry = cues.ceilingEntry(timeMs);
        return entry == null ? null : (TimedTextCue) entry.getValue();
    }

    /**
     * The first cue that starts at or after timeMs, or null when none is left.
     */
    public TimedTextCue getNextSubtitle(int timeMs) {
        Map.Entry entry = cues.ceilingEntry(timeMs);
        return entry == null ? null : (TimedTextCue) entry.getValue();
    }

    /**
     * The cues shown at timeMs, with the interval around timeMs in which they stay the same.
     */
    public TimedTextTrackInfo getSubtitleAt(int timeMs) {
        int start = 0;
        int end = Integer.MAX_VALUE;
        List<TimedTextCue> active = new ArrayList<TimedTextCue>();
        for (Object value : cues.values()) {
            TimedTextCue cue = (TimedTextCue) value;
            if (cue.startTime <= timeMs) {
                start = Math.max(start, cue.startTime);
            } else {
                end = Math.min(end, cue.startTime);
            }
            if (cue.endTime <= timeMs) {
                start = Math.max(start, cue.endTime);
            } else {
                end = Math.min(end, cue.endTime);
            }
            if (cue.startTime <= timeMs && timeMs < cue.endTime)
                active.add(cue);
        }
        return new TimedTextTrackInfo(start, end, active, null);
    }

    /**
     * Read timed text tracks
     * 
     * @param fd descriptor of the opened file
     * @param file the file to read
     * @param charset charset of the text
     * @return the tracks found, or an empty list
     */
    public static List readTracks(
            FileDescriptor fd, File file, Charset charset) {

        // Stream wraps the caller's descriptor and is handed to the SRT or SAMI source; it is
        // never closed here.
        FileInputStream in = new FileInputStream(fd);

        List timedTextList;
        // Lower-cased with Locale.US so locale-specific case rules cannot change the comparison.
        String fileType = FileUtils.getExtension(file.getPath()).toLowerCase(Locale.US);

        // I. Standalone subtitle file ( *.smi , *.srt )
        if ("srt".equals(fileType) || "smi".contains(fileType)) {

            String fileName = file.getName();

            List<TimedTextSource> timedTextListTmp = new ArrayList<TimedTextSource>();

            /* SRT */
            if ("srt".equals(FileUtils.getExtension(fileName).toLowerCase(Locale.US))) {
                timedTextListTmp.add(new SrtSource(in, charset));
            }
            /* SAMI */
            else if ("smi".equals(FileUtils.getExtension(fileName).toLowerCase(Locale.US))) {
                timedTextListTmp.add(new SamiSource(in, charset));
            }

            // An empty result returns the shared EMPTY_TRACKS, else a read-only view.
            timedTextList = timedTextListTmp.isEmpty() ? EMPTY_TRACKS : Collections.unmodifiableList(timedTextListTmp);
        }

        // II. MP4 file, including internal subtitles (*.mp4)
        else if ("mp4".equals(FileUtils.getExtension(file.getPath()).toLowerCase(Locale.US)))
        {
            CLMediaExtractor extractor = null;
            String mimeType = "text/3gpp-tt";
            try {
                if (!"mp4".equals(FileUtils.getExtension(file.getPath()).toLowerCase(Locale.US)))
                    return EMPTY_TRACKS;

                DataSource.DataSourceBuilder builder = new DataSource.DataSourceBuilder(file.getPath());
                Map<String, String> headers = new HashMap<String, String>();
                // Header passes the expected timed text MIME to the data source.
                headers.put("CL-Content-Type", mimeType);
                builder.headers = headers;

                extractor = CLMediaExtractor.create(builder.build());
                List<TtxtSource> ttxtSrcListTmp = new ArrayList<TtxtSource>();

                for (int trackIndex = 0; trackIndex < extractor.extractorApi.getTrackCount(); trackIndex++) {
                    MediaFormat trackFmt = extractor.extractorApi.getTrackFormat(trackIndex);
                    String trackMime = trackFmt.getString(MediaFormat.KEY_MIME);

                    // Normalised so aliased MIME names compare equal before matching.
                    if (mimeType.equalsIgnoreCase(MimeUtil.normalizeMime(trackMime))) {
                        // select the trackIndex of currently checked track
                        extractor.selectTrack(trackIndex);

                        // The track is unselected in finally, so only one track is selected at a
                        // time even if parsing throws.
                        try {
                            // Rewinds to the start so each TtxtSource reads its track from 0.
                            extractor.seekTo(0L, 2);

                            ttxtSrcListTmp.add(new TtxtSource(extractor, charset));
                        }
                        finally {
                            extractor.extractorApi.unselectTrack(trackIndex);
                        }
                    }
                }

                timedTextList = ttxtSrcListTmp.isEmpty() ? EMPTY_TRACKS : Collections.unmodifiableList(ttxtSrcListTmp);
            }
            catch (Throwable t) {
                Log.w(TAG, "Failed to extract timed text tracks from " + file.getPath(), t);
                timedTextList = EMPTY_TRACKS;
            }
            finally {
                // Released on every path, including the early return.
                if (extractor != null)
                    extractor.release();
            }
        }
        else
            timedTextList = EMPTY_TRACKS;

        return timedTextList;
    }

    public final static List EMPTY_TRACKS = Collections.emptyList();
    private static final String TAG = "CLTimedTextSource";
    /** Cues by start time (ms); a duplicate start is keyed a millisecond later. */
    public final TreeMap<Integer, TimedTextCue> cues = new TreeMap<Integer, TimedTextCue>();
    /** Cues shown from each start/end time until the next one; built by SubtitleOverlaySource. */
    public TreeMap<Integer, List<TimedTextCue>> cuesByTime;
}
