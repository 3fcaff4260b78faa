package com.torletro.cesar.mediamanager;

import com.torletro.cesar.media.ApngPlaybackSession;
import com.torletro.cesar.media.GifPlaybackSession;
import com.torletro.cesar.media.ImageListPlaybackSession;
import com.torletro.cesar.media.ImagePlaybackSession;
import com.torletro.cesar.movie.MediaImage;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Slot of an image cut: a still, an image sequence, a GIF or an animated PNG. reader is the
 * playback session that decodes it and hands its frames to the sink; maxSize bounds the decoded
 * size.
 */
public class ImageLoader implements MediaSlot {
    public final ImagePlaybackSession reader;

    public ImageLoader(MediaImage.ImageData imageData, int maxSize, boolean productionMode) {
        String path = imageData.getFilePath();
        if (imageData.getImageCount() == 1 && path != null && path.toLowerCase().endsWith(".gif")) {
            reader = new GifPlaybackSession(path, 1);
        } else if (imageData.getImageCount() == 1 && path != null && isAnimatedPng(path)) {
            reader = new ApngPlaybackSession(imageData, 1, !productionMode);
        } else {
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < imageData.getImageCount(); i++) {
                paths.add(imageData.getFilePath(i));
            }
            long frameInterval = imageData.getFrameInterval();
            reader = frameInterval > 0L
                    ? new ImageListPlaybackSession(paths, maxSize, frameInterval, productionMode)
                    : new ImageListPlaybackSession(paths, maxSize, productionMode);
        }
    }

    /**
     * A PNG is animated when an acTL chunk comes before its first IDAT chunk.
     */
    public static boolean isAnimatedPng(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] signature = new byte[8];
            in.readFully(signature);
            if ((signature[1] != 'P') || (signature[2] != 'N') || (signature[3] != 'G')) {
                return false;
            }
            while (true) {
                int length = in.readInt();
                byte[] type = new byte[4];
                in.readFully(type);
                String name = new String(type, "US-ASCII");
                if ("acTL".equals(name)) {
                    return true;
                }
                if ("IDAT".equals(name) || "IEND".equals(name)) {
                    return false;
                }
                // Skip the chunk data and its CRC.
                in.skipBytes(length + 4);
            }
        } catch (IOException e) {
            return false;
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
     * Sends the first frame to the sink.
     */
    @Override
    public boolean nextSample() {
        try {
            return reader.requestFrame(0L);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void release() {
        reader.release();
    }

    @Override
    public void stop() {
        reader.stop();
    }
}
