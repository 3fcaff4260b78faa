package com.torletro.cesar.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the encoded samples of one track of a media file. format is the track's format;
 * syncIntervalUs is the distance between the first two sync samples (0 when the track has only
 * one), which the slot manager uses to choose between seeking and decoding forward.
 */
public class MediaTrackReader {
    public final MediaExtractor extractor;
    public final int trackIndex;
    public MediaFormat format;
    public boolean prepared;
    public long syncIntervalUs;

    public MediaTrackReader(String path, int trackIndex) throws IOException {
        this.extractor = new MediaExtractor();
        try {
            this.extractor.setDataSource(path);
            this.trackIndex = trackIndex;
            this.extractor.selectTrack(trackIndex);
            this.format = extractor.getTrackFormat(trackIndex);
            this.syncIntervalUs = probeSyncInterval();
            this.extractor.seekTo(0L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        } catch (IOException | RuntimeException e) {
            this.extractor.release();
            throw e;
        }
    }

    /**
     * Steps from the first sync sample to the next one and returns the time between them.
     */
    private long probeSyncInterval() {
        extractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        long first = extractor.getSampleTime();
        if (first < 0L) {
            return 0L;
        }
        while (extractor.advance()) {
            if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                return extractor.getSampleTime() - first;
            }
        }
        return 0L;
    }

    /**
     * mode 0 seeks to the sync sample before timeUs, 1 to the one after it, 2 to the closest.
     */
    public final synchronized void seekTo(int mode, long timeUs) {
        int seekMode = MediaExtractor.SEEK_TO_PREVIOUS_SYNC;
        if (1 == mode) {
            seekMode = MediaExtractor.SEEK_TO_NEXT_SYNC;
        } else if (2 == mode) {
            seekMode = MediaExtractor.SEEK_TO_CLOSEST_SYNC;
        }
        extractor.seekTo(timeUs, seekMode);
    }

    public final synchronized long getSampleTime() {
        return extractor.getSampleTime();
    }

    public final synchronized int getSampleFlags() {
        return extractor.getSampleFlags();
    }

    /**
     * Returns the sample's size, or -1 at the end of the track.
     */
    public final synchronized int readSampleData(ByteBuffer buffer) {
        return extractor.readSampleData(buffer, 0);
    }

    public final synchronized boolean advance() {
        return extractor.advance();
    }

    public final synchronized void release() {
        extractor.release();
    }
}
