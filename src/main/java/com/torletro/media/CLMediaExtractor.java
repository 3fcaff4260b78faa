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
 * One extractor API over Android's MediaExtractor (see {@link ExtractorWrapper}). The FFmpeg
 * extractor that the "CL-Use-FFmpeg-Extractor" header asks for is native code this build does not
 * carry, so the extras path opens the same platform extractor.
 */
public final class CLMediaExtractor {

    public interface ExtractorAPI {
        boolean advance();

        long getCachedDuration();

        boolean getSampleCryptoInfo(MediaCodec.CryptoInfo info);

        int getSampleFlags();

        long getSampleTime();

        int getSampleTrackIndex();

        int getTrackCount();

        MediaFormat getTrackFormat(int index);

        boolean hasCacheReachedEndOfStream();

        int readSampleData(ByteBuffer byteBuf, int offset);

        void release();

        void seekTo(long timeUs, int mode);

        void selectTrack(int index);

        void setDataSource(Context context, Uri uri, Map headers) throws IOException;

        void unselectTrack(int index);

        void setDataSource(String path, Map headers) throws IOException;

        void setDataSource(String path) throws IOException;

        void setDataSource(FileDescriptor fd) throws IOException;

        void setDataSource(FileDescriptor fd, long offset, long length) throws IOException;
    }

    public interface ExtractorAPI_18 extends ExtractorAPI {
        Map getPsshInfo();
    }

    public final ExtractorAPI extractorApi;
    private int mStatus;

    private CLMediaExtractor(ExtractorAPI api) {
        extractorApi = api;
    }

    public static CLMediaExtractor create(DataSource source) throws IOException {
        return create(source, source.headers != null
                && "1".equals(source.headers.get("CL-Use-FFmpeg-Extractor")));
    }

    public static CLMediaExtractor create(DataSource source, boolean useExtras) throws IOException {
        return useExtras ? createExtras(source) : createNative(source);
    }

    public static CLMediaExtractor createExtras(DataSource source) throws IOException {
        return createNative(source);
    }

    public static CLMediaExtractor createNative(DataSource source) throws IOException {
        CLMediaExtractor extractor =
                new CLMediaExtractor(new ExtractorWrapper.ExtractorWrapper18(new MediaExtractor()));
        try {
            if (source.path != null && source.path.contains("://") && source.headers != null) {
                extractor.extractorApi.setDataSource(source.path, source.headers);
            } else {
                extractor.extractorApi.setDataSource(source.path);
            }
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        return extractor;
    }

    public boolean advance() {
        return extractorApi.advance();
    }

    public long getCachedDuration() {
        return extractorApi.getCachedDuration();
    }

    public boolean getSampleCryptoInfo(MediaCodec.CryptoInfo info) {
        return extractorApi.getSampleCryptoInfo(info);
    }

    public int getSampleFlags() {
        return extractorApi.getSampleFlags();
    }

    public long getSampleTime() {
        return extractorApi.getSampleTime();
    }

    public int getSampleTrackIndex() {
        return extractorApi.getSampleTrackIndex();
    }

    public int getTrackCount() {
        return extractorApi.getTrackCount();
    }

    public MediaFormat getTrackFormat(int index) {
        return extractorApi.getTrackFormat(index);
    }

    public boolean hasCacheReachedEndOfStream() {
        return extractorApi.hasCacheReachedEndOfStream();
    }

    public int readSampleData(ByteBuffer byteBuf, int offset) {
        return extractorApi.readSampleData(byteBuf, offset);
    }

    public void release() {
        extractorApi.release();
    }

    public void seekTo(long timeUs, int mode) {
        extractorApi.seekTo(timeUs, mode);
    }

    public void selectTrack(int index) {
        extractorApi.selectTrack(index);
    }

    public void unselectTrack(int index) {
        extractorApi.unselectTrack(index);
    }

    public Map getPsshInfo() {
        return extractorApi instanceof ExtractorAPI_18 ? ((ExtractorAPI_18) extractorApi).getPsshInfo() : null;
    }

    /** The player's status (MediaSession2); kept for the extractor's own logging. */
    public void onStatusChanged(int status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        return "CLMediaExtractor{" + extractorApi + ", status=" + mStatus + "}";
    }
}
