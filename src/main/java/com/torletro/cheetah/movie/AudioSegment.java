/*
 * Describes one audio piece to be played: a source path, an in/out range and a start time in
 * microseconds, an end offset, a repeat count, a start option and a volume, all read and written
 * under the Gson keys shown. createTrack turns the volume and the in/out range into a new AudioFx.
 * It then clears that object's effect and prepared state, taking the AudioFx's own lock for each
 * write. The getters only return the stored values.
 */
package com.torletro.cheetah.movie;

import app.audio.AudioFx;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.locks.ReentrantLock;

public class AudioSegment {

    public AudioSegment(String filePath, long inTimeUs, long outTimeUs) {
        // The short form uses a start time of 0, an end offset of 0, a repeat of 1 and a start
        // option of 0.
        this(filePath, inTimeUs, outTimeUs, 0L, 0L, 1, 0);
    }

    public AudioSegment(String filePath, long inTimeUs, long outTimeUs,
                        long startTimeUs, long endOffsetUs, int repeat, int startOption) {
        this.filePath = filePath;
        this.inTimeUs = inTimeUs;
        this.outTimeUs = outTimeUs;
        this.startTimeUs = startTimeUs;
        this.endOffsetUs = endOffsetUs;
        this.repeat = repeat;
        this.startOption = startOption;
        // No constructor takes a volume, so any value other than 1.0 can only come from
        // deserialization.
        this.volume = 1.0f;
    }

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("inTimeUs")
    private long inTimeUs;

    @SerializedName("outTimeUs")
    private long outTimeUs;

    @SerializedName("startTimeUs")
    private long startTimeUs;

    @SerializedName("endOffsetUs")
    private long endOffsetUs;

    @SerializedName("repeat")
    private int repeat;

    @SerializedName("startOption")
    private int startOption;

    @SerializedName("volume")
    private float volume;

    public final AudioFx createTrack() {
        // The volume and the in/out times pass straight through, and the two other long arguments
        // are zero.
        AudioFx audioFx = new AudioFx(
                this.volume, this.inTimeUs, 0L, this.outTimeUs, 0L);

        // Each write to effect and prepared happens while holding audioFx.lock, and
        // setEnabled(false) runs between the two locked blocks without the lock held.
        ReentrantLock lock = audioFx.lock;
        lock.lock();
        try {
            audioFx.effect = 0;
        } finally {
            lock.unlock();
        }

        audioFx.setEnabled(false);

        lock.lock();
        try {
            audioFx.prepared = false;
        } finally {
            lock.unlock();
        }

        return audioFx;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final long getInTimeUs() {
        return inTimeUs;
    }

    public final long getOutTimeUs() {
        return outTimeUs;
    }

    public final long getStartTimeUs() {
        return startTimeUs;
    }

    public final long getEndOffsetUs() {
        return endOffsetUs;
    }

    public final int getRepeat() {
        return repeat;
    }

    public final int getStartOption() {
        return startOption;
    }

    public final float getVolume() {
        return volume;
    }
}
