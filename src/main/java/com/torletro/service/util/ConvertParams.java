/*
 * Carries one conversion request's settings as an immutable Parcelable, so it can be passed across
 * a Binder call such as the converter service's convertVideo. Callers fill it through Builder,
 * which takes the folders and source path up front and optionally a minimum edge and a start and
 * end time in microseconds. writeToParcel and the private parcel constructor must handle the
 * fields in the same order, because a Parcel has no field names. Builder cannot set mode,
 * audioBitrate, sampleRate or keepExtension, so only a parcel can carry non-zero values for them.
 */
package com.torletro.service.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ConvertParams implements Parcelable {

    /**
     * Android finds this field by the name CREATOR to rebuild instances. createFromParcel hands
     * off to the private parcel constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<ConvertParams> CREATOR = new Parcelable.Creator<ConvertParams>() {
        public ConvertParams createFromParcel(Parcel parcel) {
            return new ConvertParams(parcel);
        }

        public ConvertParams[] newArray(int size) {
            return new ConvertParams[size];
        }
    };

    public final String appFolder;
    public final String convertFolder;
    public final int minimumEdge;
    public final long startTimeUs;
    public final long endTimeUs;
    public final String sourceFilePath;
    // What to convert (0 audio and video, 1 audio only, 2 video only), the audio bitrate and
    // sample rate of the output (0 keeps the source's), and whether the output keeps the input's
    // file extension (1).
    public final int mode;
    public final int audioBitrate;
    public final int sampleRate;
    public final int keepExtension;

    private ConvertParams(Parcel parcel) {
        appFolder = parcel.readString();
        convertFolder = parcel.readString();
        // The read order is appFolder, convertFolder, sourceFilePath, minimumEdge, startTimeUs,
        // endTimeUs, mode, audioBitrate, sampleRate, keepExtension, the same order writeToParcel
        // uses.
        sourceFilePath = parcel.readString();
        minimumEdge = parcel.readInt();
        startTimeUs = parcel.readLong();
        endTimeUs = parcel.readLong();
        mode = parcel.readInt();
        audioBitrate = parcel.readInt();
        sampleRate = parcel.readInt();
        keepExtension = parcel.readInt();
    }

    /**
     * Used only by Builder.build. The four fields after the time range are fixed at 0.
     */
    private ConvertParams(String appFolder, String convertFolder, String sourceFilePath,
                          int minimumEdge, long startTimeUs, long endTimeUs) {
        this.appFolder = appFolder;
        this.convertFolder = convertFolder;
        this.sourceFilePath = sourceFilePath;
        this.minimumEdge = minimumEdge;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.mode = 0;
        this.audioBitrate = 0;
        this.sampleRate = 0;
        this.keepExtension = 0;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writing a long where the reader expects an int, or the other way round, shifts every
        // later field. For example, swapping minimumEdge and startTimeUs here would make the
        // reader build wrong values.
        parcel.writeString(appFolder);
        parcel.writeString(convertFolder);
        parcel.writeString(sourceFilePath);
        parcel.writeInt(minimumEdge);
        parcel.writeLong(startTimeUs);
        parcel.writeLong(endTimeUs);
        parcel.writeInt(mode);
        parcel.writeInt(audioBitrate);
        parcel.writeInt(sampleRate);
        parcel.writeInt(keepExtension);
    }

    public static final class Builder {
        private final String appFolder;
        private final String convertFolder;
        private final String sourceFilePath;
        /**
         * These -1 values stay unless a setter is called. A bare build() gives minimumEdge,
         * startTimeUs and endTimeUs all equal to -1.
         */
        private int minimumEdge = -1;
        private long startTimeUs = -1;
        private long endTimeUs = -1;

        /**
         * The three strings are stored as given, with no null or empty check.
         */
        public Builder(String appFolder, String convertFolder, String sourceFilePath) {
            this.appFolder = appFolder;
            this.convertFolder = convertFolder;
            this.sourceFilePath = sourceFilePath;
        }

        /**
         * Each call returns a new instance built from the builder's current values, so one builder
         * can produce several requests.
         */
        public ConvertParams build() {
            return new ConvertParams(appFolder, convertFolder, sourceFilePath, minimumEdge, startTimeUs, endTimeUs);
        }

        public Builder setEndTimeUs(long endTimeUs) {
            this.endTimeUs = endTimeUs;
            return this;
        }

        public Builder setMinimumEdge(int minimumEdge) {
            this.minimumEdge = minimumEdge;
            return this;
        }

        public Builder setStartTimeUs(long startTimeUs) {
            this.startTimeUs = startTimeUs;
            return this;
        }
    }
}
