/*
 * Finds the first track whose MIME type starts with "video/" or "audio/", chosen by type, using a
 * MediaExtractor that is released right away. The track index and format go to CodecResults
 * together with the mark range, the fast-seek flag, the speed and the frame time adjustment.
 * nextSample, release and stop all lock on results, so reading a sample, releasing and stopping
 * never overlap. currentSample holds the sample last sent to the sink; it is released before the
 * next read and again on stop.
 */
package com.torletro.cesar.mediamanager;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.torletro.cesar.media.CodecResults;
import com.torletro.cesar.media.MediaSample;
import com.torletro.cesar.media.MediaType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Slot of the video or audio track of a media file between markIn and markOut (microseconds).
 * results holds the track's decoding state; MediaSlotManager.startStream opens its reader and
 * decoder. useHardware asks for a hardware decoder and tells afterwards whether one was taken.
 */
public class MediaReader implements MediaSlot {
    public final String path;
    public final CodecResults results;
    public final AtomicBoolean useHardware;

    public MediaReader(String path, long markIn, long markOut, MediaType type, AtomicBoolean useHardware, boolean fastSeek) throws IOException {
        // Plays at normal speed with no frame time adjustment.
        this(path, markIn, markOut, type, useHardware, fastSeek, 1.0d, 0L);
    }

    public MediaReader(String path, long markIn, long markOut, MediaType type, AtomicBoolean useHardware, boolean fastSeek,
                       double speed, long frameTimeAdjustment) throws IOException {
        this.path = path;
        this.useHardware = useHardware;
        String prefix = type == MediaType.VIDEO ? "video/" : "audio/";
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int trackIndex = -1;
            MediaFormat format = null;
            // Only the first matching track is used, so a file with two audio tracks plays the one
            // with the lower index.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(prefix)) {
                    trackIndex = i;
                    format = trackFormat;
                    break;
                }
            }
            // A file without a track of the requested kind, such as a video file with no sound
            // when audio is asked for, fails here; the finally block still releases the extractor.
            if (trackIndex < 0) {
                throw new FileNotFoundException("No " + prefix + " track in " + path);
            }
            results = new CodecResults(path, trackIndex, type, format, markIn, markOut, fastSeek, speed, frameTimeAdjustment);
        } finally {
            extractor.release();
        }
    }

    @Override
    public Callable<Boolean> getNextSampleCallable() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return nextSample();
            }
        };
    }

    /**
     * Reads the next sample of the track and hands it to the sink.
     */
    @Override
    public boolean nextSample() {
        synchronized (results) {
            // Returns false until the results are open and a sink is attached, and again after
            // release clears the sink.
            if (!results.isOpen() || results.sink == null) {
                return false;
            }
            try {
                // The sample sent on the previous call is released before a new one is read.
                results.releaseSample(results.currentSample, true);
                MediaSample sample = results.readSample(-1L, true);
                results.currentSample = sample;
                results.releaseSample(sample, false);
                results.sink.onSampleRead(sample);
                // The sink gets the sample even when it is not valid, and the return value tells
                // the caller whether it was.
                return sample.isValid();
            } catch (IOException e) {
                return false;
            }
        }
    }

    @Override
    public void release() {
        synchronized (results) {
            results.release();
            results.sink = null;
        }
    }

    @Override
    public void stop() {
        synchronized (results) {
            // Leaves the results open and the sink attached; InvalidSample takes the place of the
            // released sample, so the next nextSample call does not release it again.
            results.releaseSample(results.currentSample, true);
            results.currentSample = MediaSample.InvalidSample;
        }
    }
}
