package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The tracks of a project's timeline, by index (the main video track, then the PiP tracks, then
 * the audio tracks), with the project's name, format version and aspect ratio: what a project
 * file stores under "timeline". A track index past the end gives no track.
 */
public class TrackList {

    @SerializedName("name")
    private String name;

    @SerializedName("version")
    private long version;

    @SerializedName("aspectRatio")
    private int aspectRatio;

    @SerializedName("tracks")
    private final ArrayList<Track2> tracks;

    public TrackList(int capacity) {
        tracks = new ArrayList<>(capacity);
    }

    /** Appends an empty track of the given type (1 video, 2 PiP, 4 audio). */
    public final void addTrack(int type) {
        tracks.add(new Track2(type));
    }

    public final Track2 getTrack(int index) {
        if (index < 0 || index >= tracks.size()) return null;
        return tracks.get(index);
    }

    /** Puts track at index, growing the list with empty slots when it is shorter. */
    public final void setTrack(int index, Track2 track) {
        while (tracks.size() <= index) {
            tracks.add(null);
        }
        tracks.set(index, track);
    }

    /** Removes the track at index; the tracks after it move down by one. */
    public final void deleteTrack(int index) {
        if (index >= 0 && index < tracks.size()) {
            tracks.remove(index);
        }
    }

    public final int size() {
        return tracks.size();
    }

    public final int getTrackCount() {
        return tracks.size();
    }

    /** Names the edit by the id its template gave it. */
    public final void setId(String id) {
        name = id;
    }

    public final String getName() {
        return name;
    }

    public final long getVersion() {
        return version;
    }

    public final void setVersion(long version) {
        this.version = version;
    }

    public final int getAspectRatio() {
        return aspectRatio;
    }

    public final void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
