/*
 * Adapts Android's MediaExtractor to the ExtractorAPI interface by plain delegation.
 * ExtractorDelegate holds the extractor in a final field and forwards every interface call to it
 * unchanged, so return values, exceptions and the required call order are those of MediaExtractor
 * itself. ExtractorWrapper18 extends the delegate with getPsshInfo and reaches the same extractor
 * through the inherited field. The caller decides which of the two classes to construct.
 */
package com.torletro.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Wraps Android's MediaExtractor behind the unified API provided in {@link CLMediaExtractor}.
 * <ul>
 * <li>{@linkplain ExtractorWrapper.ExtractorDelegate ExtractorDelegate} implements
 * {@linkplain CLMediaExtractor.ExtractorAPI ExtractorAPI}.
 * <li>{@linkplain ExtractorWrapper.ExtractorWrapper18 ExtractorWrapper18} adds
 * {@linkplain CLMediaExtractor.ExtractorAPI_18 ExtractorAPI_18}.
 * </ul>
 */
public abstract class ExtractorWrapper implements CLMediaExtractor.ExtractorAPI {
    /**
     * The basic wrapper layer, forwarding each call to the wrapped MediaExtractor.
     */
    public static class ExtractorDelegate extends ExtractorWrapper {
        /**
         * Set once by the constructor and public, so ExtractorWrapper18 and callers can reach the
         * wrapped extractor directly.
         */
        public final MediaExtractor extractor;

        public ExtractorDelegate(MediaExtractor extractor) {
            this.extractor = extractor;
        }

        // ExtractorAPI
        @Override
        public final boolean advance() {
            // MediaExtractor returns false here once no samples are left.
            return extractor.advance();
        }

        @Override
        public final long getCachedDuration() {
            return extractor.getCachedDuration();
        }

        @Override
        public final boolean getSampleCryptoInfo(MediaCodec.CryptoInfo info) {
            return extractor.getSampleCryptoInfo(info);
        }

        @Override
        public final int getSampleFlags() {
            return extractor.getSampleFlags();
        }

        @Override
        public final long getSampleTime() {
            // MediaExtractor reports -1 when no sample is available.
            return extractor.getSampleTime();
        }

        @Override
        public final int getSampleTrackIndex() {
            // Also -1 when no sample is available.
            return extractor.getSampleTrackIndex();
        }

        @Override
        public final int getTrackCount() {
            return extractor.getTrackCount();
        }

        @Override
        public final MediaFormat getTrackFormat(int index) {
            return extractor.getTrackFormat(index);
        }

        @Override
        public final boolean hasCacheReachedEndOfStream() {
            return extractor.hasCacheReachedEndOfStream();
        }

        @Override
        public final int readSampleData(ByteBuffer byteBuf, int offset) {
            // Returns the byte count written at offset, or -1 once the selected tracks hold no
            // more samples.
            return extractor.readSampleData(byteBuf, offset);
        }

        @Override
        public final void release() {
            extractor.release();
        }

        @Override
        public final void seekTo(long timeUs, int mode) {
            // The mode is passed through unchanged, so it must be one of MediaExtractor's
            // SEEK_TO_* constants.
            extractor.seekTo(timeUs, mode);
        }

        @Override
        public final void selectTrack(int index) {
            // Samples come only from selected tracks, so a track is selected before advance or
            // readSampleData can return its data.
            extractor.selectTrack(index);
        }

        @Override
        public final void setDataSource(Context context, Uri uri, Map headers)
                throws IOException {
            // The raw headers map is handed on as given.
            extractor.setDataSource(context, uri, headers);
        }

        @Override
        public final void unselectTrack(int index) {
            extractor.unselectTrack(index);
        }

        @Override
        public final void setDataSource(String path, Map headers) throws IOException {
            extractor.setDataSource(path, headers);
        }

        @Override
        public final void setDataSource(String path) throws IOException {
            extractor.setDataSource(path);
        }

        @Override
        public final void setDataSource(FileDescriptor fd) throws IOException {
            extractor.setDataSource(fd);
        }

        @Override
        public final void setDataSource(FileDescriptor fd, long offset, long length)
                throws IOException {
            extractor.setDataSource(fd, offset, length);
        }
    }

    /**
     * Adds the ExtractorAPI_18 method "getPsshInfo()".
     */
    public static class ExtractorWrapper18 extends ExtractorDelegate implements
            CLMediaExtractor.ExtractorAPI_18 {
        public ExtractorWrapper18(MediaExtractor extractor) {
            super(extractor);
        }

        // ExtractorAPI_18
        @Override
        public final Map getPsshInfo() {
            // MediaExtractor may return null here when the source carries no PSSH data.
            return extractor.getPsshInfo();
        }
    }
}
