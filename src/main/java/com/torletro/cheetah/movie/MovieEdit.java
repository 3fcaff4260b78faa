/*
 * Holds a timeline edit as a list of tracks laid out as one main video track at index 0, then
 * pipCount PiP tracks, then audioCount audio tracks. The counts and index lists behind that layout
 * are shared by every instance and fixed by the first create call. Clips are added, removed and
 * looked up by track and position under the instance lock, and large video clips are counted as
 * they come and go. toMovie passes each track through the LayerGroupCreator to build one video
 * stream and one audio stream. normalizeTracks reshapes a loaded track list into the fixed layout,
 * and toJson writes the tracks out with Gson.
 */
package com.torletro.cheetah.movie;

import androidx.annotation.NonNull;

import com.torletro.cesar.movie.Effect;
import com.torletro.cesar.movie.Group;
import com.torletro.cesar.movie.Layer;
import com.torletro.cesar.movie.MediaStream;
import com.torletro.cesar.movie.Movie;
import com.torletro.cheetah.interfaces.LayerCreatorListener;
import com.google.gson.GsonBuilder;

import face.FaceEffect;
import glfx.param.BeatEffect;
import glfx.param.GlfxEffect;
import app.effect2.EffectJsonSerializer;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance owns a TrackList and a group builder while sharing the static layout. Its
 * synchronized methods lock on the instance; the large-clip counters are atomic, so they can be
 * read without that lock.
 */
public class MovieEdit {

    /**
     * Result of detectExistType: which of music clips and PiP-kind clips (per isPipClip) a track
     * holds. Other clip kinds don't count toward either.
     */
    public enum TrackExistType {
        NO_EXIST,
        PIP_EXIST_ONLY,
        AUDIO_EXIST_ONLY,
        PIP_AUDIO_BOTH_EXIST
    }

    /**
     * Read only by isPromeo in this class; type stays UNKNOWN unless other code assigns it.
     */
    public enum ProjectType {
        UNKNOWN,
        PDR,
        PROMEO
    }

    /**
     * buildVideoStream compares against the PiP-numbered values to drop the effect wrapper of one
     * PiP track; there are 28 of them, one per PiP slot it builds.
     */
    public enum ExcludeMode {
        ALL,
        VIDEO,
        VIDEO_WITHOUT_PIP1_EFFECT,
        VIDEO_WITHOUT_PIP2_EFFECT,
        VIDEO_WITHOUT_PIP3_EFFECT,
        VIDEO_WITHOUT_PIP4_EFFECT,
        VIDEO_WITHOUT_PIP5_EFFECT,
        VIDEO_WITHOUT_PIP6_EFFECT,
        VIDEO_WITHOUT_PIP7_EFFECT,
        VIDEO_WITHOUT_PIP8_EFFECT,
        VIDEO_WITHOUT_PIP9_EFFECT,
        VIDEO_WITHOUT_PIP10_EFFECT,
        VIDEO_WITHOUT_PIP11_EFFECT,
        VIDEO_WITHOUT_PIP12_EFFECT,
        VIDEO_WITHOUT_PIP13_EFFECT,
        VIDEO_WITHOUT_PIP14_EFFECT,
        VIDEO_WITHOUT_PIP15_EFFECT,
        VIDEO_WITHOUT_PIP16_EFFECT,
        VIDEO_WITHOUT_PIP17_EFFECT,
        VIDEO_WITHOUT_PIP18_EFFECT,
        VIDEO_WITHOUT_PIP19_EFFECT,
        VIDEO_WITHOUT_PIP20_EFFECT,
        VIDEO_WITHOUT_PIP21_EFFECT,
        VIDEO_WITHOUT_PIP22_EFFECT,
        VIDEO_WITHOUT_PIP23_EFFECT,
        VIDEO_WITHOUT_PIP24_EFFECT,
        VIDEO_WITHOUT_PIP25_EFFECT,
        VIDEO_WITHOUT_PIP26_EFFECT,
        VIDEO_WITHOUT_PIP27_EFFECT,
        VIDEO_WITHOUT_PIP28_EFFECT
    }

    public interface OnDeserializeTimelineMovieListener {
        void onWarning(String message);
    }

    public interface OnAddClipListener {
        void onComplete(@NonNull MovieEffectClip clip, int completeCount, int total);
    }

    public static long latestProjectVersion = -1; // Must be set before constructing a MovieEdit.
    /**
     * These counts and the two index lists are shared by every MovieEdit. They are fixed by the
     * first create call and not changed afterwards.
     */
    public static int pipCount = 0;
    public static int audioCount = 0;
    public static ProjectType type = ProjectType.UNKNOWN;

    /**
     * Checked and set under the MovieEdit class lock in create; create never sets it back to
     * false, so the first layout stays.
     */
    public static boolean initialized = false;
    public static final ArrayList<Integer> pipIndices = new ArrayList();
    public static final ArrayList<Integer> audioIndices = new ArrayList();
    /**
     * Width and height start at 0 until setReferenceDimension is called; every ProjectCutCreator
     * in buildVideoStream gets them.
     */
    public int canvasWidth;
    public int canvasHeight;
    /**
     * Index 0 is the main video, then the PiP tracks, then the audio tracks, as in pipIndices and
     * audioIndices; normalizeTracks restores this order after loading.
     */
    public TrackList tracks;
    /**
     * Turns one track into a Group, with the cut creator passed in choosing how the cuts are made.
     */
    public final LayerGroupCreator groupBuilder;

    /**
     * Width over height, indexed by the aspect ratio code: code 0 is 16/9 ≈ 1.778, code 2 is 9/16
     * = 0.5625, code 4 is square.
     */
    public static final float[] aspectRatios = new float[]{
            16f / 9f,
            4f / 3f,
            9f / 16f,
            3f / 4f,
            1f,
            7f / 3f,
            4f / 5f,
    };

    /**
     * Counts of large clips (see isLargeVideo) on the tracks: VideoClip ones here, every other
     * large clip in pipClipCount. addClip, removeClip and countActiveClips keep them.
     */
    public final AtomicInteger videoClipCount = new AtomicInteger(0);
    public final AtomicInteger pipClipCount = new AtomicInteger(0);

    /**
     * Scans every unit once, skipping null units and units without a timeline clip. A MusicClip
     * marks audio and anything isPipClip accepts marks PiP, so an empty track or one of other
     * clips only is NO_EXIST.
     */
    public static TrackExistType detectExistType(Track2 track) {
        boolean hasAudio = false;
        boolean hasPip = false;

        final int clipCount = track.getUnitCount();
        for (int i = 0; i < clipCount; i++) {
            MovieEffectClip effectClip = track.getUnit(i);
            if (effectClip != null) {
                MovieClip2 clip = effectClip.getTimelineClip();
                if (clip != null) {
                    if (clip instanceof MusicClip) {
                        hasAudio = true;
                    } else if (isPipClip(clip)) {
                        hasPip = true;
                    }
                }
            }
        }

        if (hasAudio && hasPip) {
            return TrackExistType.PIP_AUDIO_BOTH_EXIST;
        } else if (hasAudio && !hasPip) {
            return TrackExistType.AUDIO_EXIST_ONLY;
        } else if (!hasAudio && hasPip) {
            return TrackExistType.PIP_EXIST_ONLY;
        } else {
            return TrackExistType.NO_EXIST;
        }
    }

    /**
     * Worked example: a first call create(2, 1, l) gives pipIndices [1, 2] and audioIndices [3], a
     * four-track layout. A later create(3, 0, l) still builds an edit with two PiP and one audio
     * track, because counts are taken only while initialized is false. Each call returns a fresh
     * instance.
     */
    public static MovieEdit create(final int wantPipCount, final int wantAudioCount, LayerCreatorListener layerListener) {
        // The class lock makes the check-and-set of initialized atomic, so two racing first calls
        // cannot both fill the shared lists.
        synchronized (MovieEdit.class) {
            if (!initialized) {
                pipCount = wantPipCount;
                audioCount = wantAudioCount;

                pipIndices.clear();
                for (int i = 0; i < pipCount; ++i) {
                    pipIndices.add(i + 1);
                }

                audioIndices.clear();
                for (int i = 0; i < audioCount; ++i) {
                    // Audio indices continue right after the PiP ones, from pipCount + 1 up to
                    // pipCount + audioCount.
                    audioIndices.add(pipCount + i + 1);
                }

                initialized = true;
            }
        }
        return new MovieEdit(layerListener);
    }

    /**
     * Only media clips of type VIDEO qualify. A VideoClip is large above 1920 × 1088 = 2,088,960
     * pixels, so 1920 × 1080 (2,073,600) is not and 3840 × 2160 is. A TimelinePiPClip counts with
     * any positive size. Null input fails the instanceof test and gives false.
     */
    public static boolean isLargeVideo(final MovieClip2 timelineClip) {
        if (!(timelineClip instanceof MediaClip)) {
            return false;
        }

        MediaClip mediaClip = (MediaClip)timelineClip;
        if (mediaClip.getMediaType() != MediaClip.MediaType.VIDEO) {
            return false;
        }

        // An int product: width and height up to 46,340 each keep it within int range.
        final int pixel = mediaClip.getWidth() * mediaClip.getHeight();
        return (timelineClip instanceof VideoClip && pixel > 1920 * 1088) ||
               (timelineClip instanceof TimelinePiPClip && pixel > 0);
    }

    // Returns the track index of the idx-th audio track, or -1 if idx is out of range.
    public static int getAudioIndex(int idx) {
        int val = -1;
        try {
            // A negative idx also lands in the IndexOutOfBoundsException branch, so it gives -1
            // too.
            val = (int) audioIndices.get(idx);
        } catch (IndexOutOfBoundsException e) {
            // Out of range, keep -1
        } catch (Exception e) {
            // Any other exception from the lookup propagates unchanged.
            throw e;
        }
        return val;
    }

    // Returns the track index of the idx-th PiP track, or -1 if idx is out of range.
    public static int getPipIndex(int idx) {
        int val = -1;
        try {
            // The same lookup as getAudioIndex over pipIndices: with two PiP tracks, idx 0 gives
            // 1, idx 1 gives 2, and idx 2 gives -1.
            val = (int) pipIndices.get(idx);
        } catch (IndexOutOfBoundsException e) {
            // Out of range, keep -1
        } catch (Exception e) {
            throw e;
        }
        return val;
    }

    /**
     * The three clip kinds that belong on PiP tracks; normalizeTracks uses this to find such clips
     * on audio tracks and to split mixed tracks.
     */
    public static boolean isPipClip(final MovieClip2 clip) {
        return clip instanceof TimelinePiPClip ||
               clip instanceof TextClip ||
               clip instanceof PipEffectClip;
    }

    public static boolean isPromeo() {
        return type == ProjectType.PROMEO;
    }

    // Inserts the clips into the track, filling gaps before each clip with invalid placeholder clips.
    public static void fillBlanks(Track2 pTrack, ArrayList<MovieEffectClip> pClips) {
        // Works on pClips in the order given, comparing each clip's begin with the previous clip's
        // end. Example with clips 2–5 s, 5–7 s and 9–10 s: placeholder 0–2 s, clip one, clip two
        // (no gap, no placeholder), placeholder 7–9 s, clip three. An empty list adds nothing.
        int indexInTrack = 0;
        for (int i = 0; i < pClips.size(); i++) {
            long previousClipEndTime;
            if (i == 0) {
                previousClipEndTime = 0;
            } else {
                previousClipEndTime = pClips.get(i - 1).getEndUs();
            }
            MovieEffectClip clip = pClips.get(i);
            long currentClipBeginTime = clip.getBeginUs();
            // The first clip always gets a placeholder from 0, even a zero-length one when it
            // begins at 0.
            if (i == 0 || previousClipEndTime != currentClipBeginTime) {
                MovieEffectClip invalidClip = new MovieEffectClip();
                invalidClip.setBeginUs(previousClipEndTime);
                invalidClip.setEndUs(currentClipBeginTime);
                invalidClip.setValid(false);
                // indexInTrack counts the units this call has inserted, so each goes right after
                // the previous one, starting at position 0 of the track.
                pTrack.addUnit(invalidClip, indexInTrack);
                indexInTrack++;
            }
            pTrack.addUnit(clip, indexInTrack);
            indexInTrack++;
        }
    }

    /**
     * Private, so instances are made inside this class; create uses the listener-only form, and
     * every form ends in the two-argument constructor.
     */
    private MovieEdit() {
        this("", null);
    }

    private MovieEdit(String movieEditSave) {
        this(movieEditSave, null);
    }

    private MovieEdit(LayerCreatorListener layerListener) {
        this("", layerListener);
    }

    /**
     * Builds the fixed layout from the shared counts: with two PiP and one audio track, types 1,
     * 2, 2, 4 at indices 0–3. The version check runs first, so an unset version fails before any
     * track is made.
     */
    private MovieEdit(String movieEditSave, LayerCreatorListener layerListener) {
        if (latestProjectVersion == -1) {
            throw new InvalidParameterException("Latest project version was not initialized.");
        }

        // Each edit owns its own group builder; movieEditSave is handed straight through and is
        // empty when reached from create.
        groupBuilder = new LayerGroupCreator(movieEditSave, layerListener);

        // Sized to the layout. addTrack then appends in index order, so the PiP tracks land at
        // pipIndices and the audio tracks at audioIndices.
        tracks = new TrackList(1 + pipCount + audioCount);
        // 1 video track
        tracks.addTrack(1);

        // pipCount PiP tracks
        for (int i = 0; i < pipCount; ++i) {
            tracks.addTrack(2);
        }

        for (int i=0; i<audioCount; ++i) {
            // Type 4 is the type normalizeTracks requires at the audio indices.
            tracks.addTrack(4);
        }
    }

    /**
     * A missing track is ignored silently, and a negative clipIndex appends after the last unit. A
     * large clip is counted by its class: VideoClip raises videoClipCount, and any other large
     * clip raises pipClipCount.
     */
    public final synchronized void addClip(MovieEffectClip clip, int trackIndex, int clipIndex) {
        Track2 track = tracks.getTrack(trackIndex);
        if (track == null) return;

        track.addUnit(clip, clipIndex >= 0 ? clipIndex : track.getUnitCount());

        MovieClip2 timelineClip = clip.getTimelineClip();
        if (isLargeVideo(timelineClip)) {
            if (timelineClip instanceof VideoClip) {
                videoClipCount.incrementAndGet();
            } else {
                pipClipCount.incrementAndGet();
            }
        }
    }

    /**
     * Holds the instance lock across both builds, so no clip change lands between the video and
     * the audio stream. The video stream may be null when no group was built.
     */
    public final Movie toMovie() {
        synchronized (this) {
            return new Movie(buildVideoStream(), buildAudioStream());
        }
    }

    public final synchronized int getTrackCount() {
        return tracks.getTrackCount();
    }

    /**
     * Visits the main track, then each PiP track, then each audio track: with two PiP and one
     * audio track that is indices [0, 1, 2, 3]. Tracks whose group is null are left out, so the
     * list may be shorter than trackCount. It is not synchronized itself; toMovie calls it under
     * the lock.
     */
    public final MediaStream buildAudioStream() {
        final int trackCount = 1 + pipCount + audioCount;
        int index = 0;
        int[] indices = new int[trackCount];

        indices[index++] = 0;

        for (int i = 0; i < pipCount; ++i) {
            indices[index++] = getPipIndex(i);
        }

        for (int i = 0; i < audioCount; ++i) {
            indices[index++] = getAudioIndex(i);
        }

        ArrayList<Group> groupData = new ArrayList<>(trackCount);
        for (int i = 0; i < indices.length; ++i) {
            Group group = null;
            final int trackIndex = indices[i];
            Track2 track = tracks.getTrack(trackIndex);
            if (null != track) {
                // Only track 0 tells the audio cut creator that it is the main video track.
                boolean isVideoTrack = (0 == trackIndex);
                group = groupBuilder.buildGroup(track, new LayerGroupCreator.AudioCutCreator(isVideoTrack));
                Layer layer = group != null ? group.getLayer() : null;
                if (null != layer) {
                    // The layer's effect list is replaced by one audio effect that spans 0 to the
                    // track duration and carries the track's volume curve.
                    ArrayList<Effect> effectList = new ArrayList<>();
                    Effect audioEffect = new Effect();
                    audioEffect.setStartTime(0);
                    audioEffect.setEndTime(track.getDuration());
                    // Recompute the curve first, so the effect reads a curve rebuilt from the
                    // track's current settings (setMuted relies on the same call).
                    track.applyVolumeCurve();
                    audioEffect.setAudioEffect(track.volumeCurve);
                    effectList.add(audioEffect);
                    layer.setEffectList(effectList);
                }
            }
            if (null != group) {
                groupData.add(group);
            }
        }

        // buildVideoStream passes true for the same flag.
        return new MediaStream(groupData, false);
    }

    /**
     * Builds groups in a fixed order: main track 0, PiP slots 1 through 28, then the track just
     * past the layout. Each group uses the canvas size and otherwise the same creator settings.
     * Returns null rather than an empty stream when no group was built.
     */
    public final MediaStream buildVideoStream() {
        // With ALL, each useEffectWrapperN below is true, since ALL equals none of the per-PiP
        // values.
        ExcludeMode excludeMode = ExcludeMode.ALL;

        ArrayList<Group> groupData = new ArrayList<>();

        // Build video group
        boolean useVideoWrapper = true;
        Group videoGroup = groupBuilder.buildGroup(tracks.getTrack(0), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useVideoWrapper, false));
        if (null != videoGroup) {
            groupData.add(videoGroup);
        }

        // Build Pip group
        boolean useEffectWrapper1 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP1_EFFECT);
        // PiP slots past pipCount ask for track index -1 (getPipIndex out of range); as with any
        // slot, a group is added only when buildGroup returns one.
        Group pipGroup1 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(0)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper1, false));
        if (null != pipGroup1) {
            groupData.add(pipGroup1);
        }

        boolean useEffectWrapper2 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP2_EFFECT);
        Group pipGroup2 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(1)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper2, false));
        if (null != pipGroup2) {
            groupData.add(pipGroup2);
        }

        boolean useEffectWrapper3 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP3_EFFECT);
        Group pipGroup3 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(2)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper3, false));
        if (null != pipGroup3) {
            groupData.add(pipGroup3);
        }

        boolean useEffectWrapper4 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP4_EFFECT);
        Group pipGroup4 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(3)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper4, false));
        if (null != pipGroup4) {
            groupData.add(pipGroup4);
        }

        boolean useEffectWrapper5 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP5_EFFECT);
        Group pipGroup5 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(4)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper5, false));
        if (null != pipGroup5) {
            groupData.add(pipGroup5);
        }

        boolean useEffectWrapper6 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP6_EFFECT);
        Group pipGroup6 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(5)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper6, false));
        if (null != pipGroup6) {
            groupData.add(pipGroup6);
        }

        boolean useEffectWrapper7 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP7_EFFECT);
        Group pipGroup7 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(6)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper7, false));
        if (null != pipGroup7) {
            groupData.add(pipGroup7);
        }

        boolean useEffectWrapper8 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP8_EFFECT);
        Group pipGroup8 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(7)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper8, false));
        if (null != pipGroup8) {
            groupData.add(pipGroup8);
        }

        boolean useEffectWrapper9 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP9_EFFECT);
        Group pipGroup9 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(8)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper9, false));
        if (null != pipGroup9) {
            groupData.add(pipGroup9);
        }

        boolean useEffectWrapper10 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP10_EFFECT);
        Group pipGroup10 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(9)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper10, false));
        if (null != pipGroup10) {
            groupData.add(pipGroup10);
        }

        boolean useEffectWrapper11 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP11_EFFECT);
        Group pipGroup11 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(10)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper11, false));
        if (null != pipGroup11) {
            groupData.add(pipGroup11);
        }

        boolean useEffectWrapper12 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP12_EFFECT);
        Group pipGroup12 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(11)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper12, false));
        if (null != pipGroup12) {
            groupData.add(pipGroup12);
        }

        boolean useEffectWrapper13 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP13_EFFECT);
        Group pipGroup13 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(12)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper13, false));
        if (null != pipGroup13) {
            groupData.add(pipGroup13);
        }

        boolean useEffectWrapper14 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP14_EFFECT);
        Group pipGroup14 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(13)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper14, false));
        if (null != pipGroup14) {
            groupData.add(pipGroup14);
        }

        boolean useEffectWrapper15 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP15_EFFECT);
        Group pipGroup15 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(14)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper15, false));
        if (null != pipGroup15) {
            groupData.add(pipGroup15);
        }

        boolean useEffectWrapper16 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP16_EFFECT);
        Group pipGroup16 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(15)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper16, false));
        if (null != pipGroup16) {
            groupData.add(pipGroup16);
        }

        boolean useEffectWrapper17 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP17_EFFECT);
        Group pipGroup17 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(16)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper17, false));
        if (null != pipGroup17) {
            groupData.add(pipGroup17);
        }

        boolean useEffectWrapper18 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP18_EFFECT);
        Group pipGroup18 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(17)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper18, false));
        if (null != pipGroup18) {
            groupData.add(pipGroup18);
        }

        boolean useEffectWrapper19 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP19_EFFECT);
        Group pipGroup19 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(18)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper19, false));
        if (null != pipGroup19) {
            groupData.add(pipGroup19);
        }

        boolean useEffectWrapper20 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP20_EFFECT);
        Group pipGroup20 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(19)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper20, false));
        if (null != pipGroup20) {
            groupData.add(pipGroup20);
        }

        boolean useEffectWrapper21 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP21_EFFECT);
        Group pipGroup21 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(20)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper21, false));
        if (null != pipGroup21) {
            groupData.add(pipGroup21);
        }

        boolean useEffectWrapper22 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP22_EFFECT);
        Group pipGroup22 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(21)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper22, false));
        if (null != pipGroup22) {
            groupData.add(pipGroup22);
        }

        boolean useEffectWrapper23 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP23_EFFECT);
        Group pipGroup23 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(22)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper23, false));
        if (null != pipGroup23) {
            groupData.add(pipGroup23);
        }

        boolean useEffectWrapper24 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP24_EFFECT);
        Group pipGroup24 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(23)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper24, false));
        if (null != pipGroup24) {
            groupData.add(pipGroup24);
        }

        boolean useEffectWrapper25 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP25_EFFECT);
        Group pipGroup25 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(24)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper25, false));
        if (null != pipGroup25) {
            groupData.add(pipGroup25);
        }

        boolean useEffectWrapper26 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP26_EFFECT);
        Group pipGroup26 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(25)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper26, false));
        if (null != pipGroup26) {
            groupData.add(pipGroup26);
        }

        boolean useEffectWrapper27 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP27_EFFECT);
        Group pipGroup27 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(26)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper27, false));
        if (null != pipGroup27) {
            groupData.add(pipGroup27);
        }

        boolean useEffectWrapper28 = (excludeMode != ExcludeMode.VIDEO_WITHOUT_PIP28_EFFECT);
        // Slot 28 is the last one built, so PiP tracks beyond the 28th get no video group.
        Group pipGroup28 = groupBuilder.buildGroup(tracks.getTrack(getPipIndex(27)), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapper28, false));
        if (null != pipGroup28) {
            groupData.add(pipGroup28);
        }

        // Trailing group from the track after the last audio track
        boolean useEffectWrapperLast = true;
        // This is the track one past the last audio track, 1 + pipCount + audioCount, even when
        // audioCount is 0.
        Group audioOnlyGroup = groupBuilder.buildGroup(tracks.getTrack(1 + pipCount + audioCount), new LayerGroupCreator.ProjectCutCreator(canvasWidth, canvasHeight, useEffectWrapperLast, false));
        if (null != audioOnlyGroup) {
            groupData.add(audioOnlyGroup);
        }

        return groupData.size() > 0 ? new MediaStream(groupData, true) : null;
    }

    /**
     * The counters move only when removeUnit reports the clip was on the track, so removing a clip
     * twice or from the wrong track leaves them as they are. The large-clip test is the same one
     * addClip uses, keeping the two paired.
     */
    public final synchronized void removeClip(MovieEffectClip clip, int trackIndex) {
        Track2 track = tracks.getTrack(trackIndex);
        if (track == null) {
            return;
        }
        if (track.removeUnit(clip)) {
            MovieClip2 timelineClip = clip.getTimelineClip();
            if (isLargeVideo(timelineClip)) {
                if (timelineClip instanceof VideoClip) {
                    videoClipCount.decrementAndGet();
                } else {
                    pipClipCount.decrementAndGet();
                }
            }
        }
    }

    /**
     * Removes the units but keeps the track in its slot, so the layout indices stay where they
     * are.
     */
    public final synchronized void clearTrack(int trackIndex) {
        Track2 track = tracks.getTrack(trackIndex);
        if (track != null) track.clearUnits();
    }

    // Rebuilds the track layout (video, PiP tracks, audio tracks) when the loaded tracks don't match it.
    public final void normalizeTracks() {
        // Slots 3 and 4 get a new type 2 and type 4 track when they hold none, before the layout
        // check reads the list.
        if (tracks.getTrack(3) == null) {
            tracks.setTrack(3, new Track2(2));
        }
        if (tracks.getTrack(4) == null) {
            tracks.setTrack(4, new Track2(4));
        }

        final long latestVersion = latestProjectVersion;
        final int pipEndIndex = pipCount;
        final int audioStartIndex = pipEndIndex + 1; // main video is 0
        // One past the last audio index, which is also the size a list in the right layout has.
        final int audioEndIndex = pipEndIndex + 1 + audioCount;
        // Set to true when the list fails a check and must be rebuilt.
        boolean normalized = false;

        // Fast path: the right size and a type 1 track at 0. Each PiP slot must then be type 2
        // with no MusicClip, and each audio slot type 4 with no PiP-kind clip; the first failure
        // stops the scan.
        if (tracks.size() == audioEndIndex &&
            tracks.getTrack(0) != null &&
            tracks.getTrack(0).getType() == 1) {
            for (int trackIndex = 0; trackIndex < pipEndIndex; ++trackIndex) {
                Track2 track = tracks.getTrack(trackIndex + 1);
                if (track == null || track.getType() != 2) {
                    normalized = true;
                    break;
                }
                int clipCount = track.getUnitCount();
                for (int i = 0; i < clipCount; i++) {
                    MovieEffectClip effectClip = track.getUnit(i);
                    if (effectClip != null) {
                        MovieClip2 clip = effectClip.getTimelineClip();
                        if (clip != null && clip instanceof MusicClip) {
                            normalized = true;
                            break;
                        }
                    }
                }
                // Leaves the outer loop after the inner loop's break.
                if (normalized) break;
            }

            if (!normalized) {
                for (int trackIndex = audioStartIndex; trackIndex < audioEndIndex; ++trackIndex) {
                    Track2 track = tracks.getTrack(trackIndex);
                    if (track == null || track.getType() != 4) {
                        normalized = true;
                        break;
                    }
                    int clipCount = track.getUnitCount();
                    for (int i = 0; i < clipCount; i++) {
                        MovieEffectClip effectClip = track.getUnit(i);
                        if (effectClip != null) {
                            MovieClip2 clip = effectClip.getTimelineClip();
                            if (clip != null && isPipClip(clip)) {
                                normalized = true;
                                break;
                            }
                        }
                    }
                    if (normalized) break;
                }
            }
        } else {
            // A wrong size or a wrong main track always triggers a rebuild.
            normalized = true;
        }

        // Rebuild: every existing track is sorted into kept PiP tracks, kept audio tracks and new
        // tracks made from clips of the other kind, then all are laid out again in the fixed
        // order.
        if (normalized) {
            ArrayList<Track2> pipTracks = new ArrayList<>();
            ArrayList<Track2> audioTracks = new ArrayList<>();

            // Tracks rebuilt from tracks that hold clips of the other kind
            ArrayList<Track2> tmpAudioTracks = new ArrayList<>();
            ArrayList<Track2> tmpPipTracks = new ArrayList<>();

            Track2 videoTrack = null;
            for (int trackIndex = 0; trackIndex < tracks.size(); trackIndex++) {
                Track2 track = tracks.getTrack(trackIndex);
                if (track != null) {
                    // Only the first type 1 track becomes the main track; later type 1 tracks
                    // match none of the branches and are dropped.
                    if (track.getType() == 1 && videoTrack == null) {
                        videoTrack = track;
                    } else if (track.getType() == 2) {
                        TrackExistType trackType = detectExistType(track);
                        switch (trackType) {
                            case PIP_EXIST_ONLY:
                            case NO_EXIST:
                                // Further PiP-only or empty type 2 tracks beyond pipCount are
                                // dropped.
                                if (pipTracks.size() < pipCount) {
                                    pipTracks.add(track);
                                }
                                break;
                            case AUDIO_EXIST_ONLY: {
                                // A type 2 track holding only music is copied unit by unit, with
                                // its volume and name, into a new type 4 track; units of other
                                // kinds come along in their positions.
                                Track2 newAudioTrack = new Track2(4);
                                newAudioTrack.setVolume(track.getVolume());
                                newAudioTrack.setName(track.getName());
                                for (int i = 0; i < track.getUnitCount(); i++) {
                                    newAudioTrack.addUnit(track.getUnit(i), i);
                                }
                                tmpAudioTracks.add(newAudioTrack);
                                break;
                            }
                            case PIP_AUDIO_BOTH_EXIST: {
                                // A mixed track is split: PiP-kind clips go to a new type 2 track
                                // and music clips to a new type 4 track, each with gaps refilled
                                // by fillBlanks. Units of neither kind go to neither track.
                                ArrayList<MovieEffectClip> pips = new ArrayList<>();
                                ArrayList<MovieEffectClip> musics = new ArrayList<>();
                                for (int i = 0; i < track.getUnitCount(); i++) {
                                    MovieEffectClip clip = track.getUnit(i);
                                    if (clip != null) {
                                        MovieClip2 timelineClip = clip.getTimelineClip();
                                        if (timelineClip != null) {
                                            if (isPipClip(timelineClip)) {
                                                pips.add(clip);
                                            } else if (timelineClip instanceof MusicClip) {
                                                musics.add(clip);
                                            }
                                        }
                                    }
                                }

                                Track2 newPipTrack = new Track2(2);
                                newPipTrack.setVolume(track.getVolume());
                                newPipTrack.setName(track.getName());
                                fillBlanks(newPipTrack, pips);
                                tmpPipTracks.add(newPipTrack);

                                Track2 newTrackMusic = new Track2(4);
                                newTrackMusic.setVolume(track.getVolume());
                                newTrackMusic.setName(track.getName());
                                fillBlanks(newTrackMusic, musics);
                                tmpAudioTracks.add(newTrackMusic);
                                break;
                            }
                        }
                    } else if (track.getType() == 4) {
                        // Mirror of the type 2 case: PiP-only tracks are copied into new type 2
                        // tracks, music-only or empty ones are kept up to audioCount, and mixed
                        // ones are split.
                        TrackExistType trackType = detectExistType(track);
                        switch (trackType) {
                            case PIP_EXIST_ONLY: {
                                Track2 newPipTrack = new Track2(2);
                                newPipTrack.setVolume(track.getVolume());
                                newPipTrack.setName(track.getName());
                                for (int i = 0; i < track.getUnitCount(); i++) {
                                    newPipTrack.addUnit(track.getUnit(i), i);
                                }
                                tmpPipTracks.add(newPipTrack);
                                break;
                            }
                            case AUDIO_EXIST_ONLY:
                            case NO_EXIST:
                                if (audioTracks.size() < audioCount) {
                                    audioTracks.add(track);
                                }
                                break;
                            case PIP_AUDIO_BOTH_EXIST: {
                                ArrayList<MovieEffectClip> pips = new ArrayList<>();
                                ArrayList<MovieEffectClip> musics = new ArrayList<>();
                                for (int i = 0; i < track.getUnitCount(); i++) {
                                    MovieEffectClip clip = track.getUnit(i);
                                    if (clip != null) {
                                        MovieClip2 timelineClip = clip.getTimelineClip();
                                        if (timelineClip != null) {
                                            if (isPipClip(timelineClip)) {
                                                pips.add(clip);
                                            } else if (timelineClip instanceof MusicClip) {
                                                musics.add(clip);
                                            }
                                        }
                                    }
                                }

                                Track2 newPipTrack = new Track2(2);
                                newPipTrack.setVolume(track.getVolume());
                                newPipTrack.setName(track.getName());
                                fillBlanks(newPipTrack, pips);
                                tmpPipTracks.add(newPipTrack);

                                Track2 newTrackMusic = new Track2(4);
                                newTrackMusic.setVolume(track.getVolume());
                                newTrackMusic.setName(track.getName());
                                fillBlanks(newTrackMusic, musics);
                                tmpAudioTracks.add(newTrackMusic);
                                break;
                            }
                        }
                    }
                }
            }

            // Reset tracks for reorganization
            while (tracks.size() > 0) {
                tracks.deleteTrack(0);
            }

            tracks.addTrack(1);
            // Without a type 1 track, the empty one from addTrack stays as the main track.
            if (videoTrack != null) {
                tracks.setTrack(0, videoTrack);
            }

            // Each slot takes a kept PiP track first, then converted ones. Example with pipCount
            // 2, kept [A] and converted [B, C]: slot 1 gets A, slot 2 gets B, and C is dropped. A
            // slot with nothing left keeps the empty track addTrack made.
            for (int i = 0; i < pipCount; i++) {
                tracks.addTrack(2);
                if (i < pipTracks.size()) {
                    tracks.setTrack(i + 1, pipTracks.get(i));
                } else if ((i - pipTracks.size()) < tmpPipTracks.size()) {
                    tracks.setTrack(i + 1, tmpPipTracks.get(i - pipTracks.size()));
                }
            }

            // The audio slots are filled the same way, written at audioStartIndex + i.
            for (int i = 0; i < audioCount; i++) {
                tracks.addTrack(4);
                if (i < audioTracks.size()) {
                    tracks.setTrack(audioStartIndex + i, audioTracks.get(i));
                } else if ((i - audioTracks.size()) < tmpAudioTracks.size()) {
                    tracks.setTrack(audioStartIndex + i, tmpAudioTracks.get(i - audioTracks.size()));
                }
            }
        }

        // The version is raised to latestProjectVersion; a newer saved version is left as it is.
        if (tracks.getVersion() < latestVersion) {
            tracks.setVersion(latestVersion);
        }

        // Adds the large clips of the main and PiP tracks to the counters; the counters are added
        // to here, not reset.
        countActiveClips(tracks.getTrack(0));
        for (int i = 0; i < pipCount; i++) {
            countActiveClips(tracks.getTrack(getPipIndex(i)));
        }
    }

    /**
     * Skips null tracks, null units and invalid units such as fillBlanks placeholders, then counts
     * each large clip by class, as addClip does. normalizeTracks does not pass audio tracks here.
     */
    public final void countActiveClips(Track2 track) {
        if (track != null && track.getUnitCount() > 0) {
            for (int i = 0; i < track.getUnitCount(); i++) {
                final MovieEffectClip effectClip = track.getUnit(i);
                if (effectClip != null && effectClip.isValid()) {
                    final MovieClip2 timelineClip = effectClip.getTimelineClip();
                    if (isLargeVideo(timelineClip)) {
                        if (timelineClip instanceof VideoClip) {
                            videoClipCount.incrementAndGet();
                        } else {
                            pipClipCount.incrementAndGet();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the track at trackIndex from the list; the shared index lists and counts are not
     * changed.
     */
    public final synchronized void removeTrack(int trackIndex) {
        tracks.deleteTrack(trackIndex);
    }

    /**
     * Only the main track at index 0 is muted. The curve is rebuilt straight after, so
     * buildAudioStream reads a volumeCurve that reflects the new mute state.
     */
    public final void setMuted(boolean muted) {
        Track2 track = tracks.getTrack(0);
        if (track == null) {
            return;
        }
        track.setMute(muted);
        track.applyVolumeCurve();
    }

    /**
     * Deletes one track, the one at the first index past the layout (4 with two PiP and one audio
     * track), when the list reaches it. Gson then writes the TrackList, using EffectJsonSerializer
     * for the three effect classes. serializeSpecialFloatingPointValues lets NaN and infinite
     * floats through instead of Gson throwing.
     */
    public final synchronized String toJson() {
        final int endTrackIndex = 1 + pipCount + audioCount;
        if (tracks.size() > endTrackIndex) {
            tracks.deleteTrack(endTrackIndex);
        }
        return new GsonBuilder()
                .registerTypeAdapter(GlfxEffect.class, new EffectJsonSerializer())
                .registerTypeAdapter(FaceEffect.class, new EffectJsonSerializer())
                .registerTypeAdapter(BeatEffect.class, new EffectJsonSerializer())
                .serializeSpecialFloatingPointValues()
                .create().toJson(tracks);
    }

    /**
     * Returns null for a missing track; an out-of-range clipIndex is passed on to the track's
     * getUnit as it is.
     */
    public final synchronized MovieEffectClip getClip(int trackIndex, int clipIndex) {
        Track2 track = tracks.getTrack(trackIndex);
        if (track == null) return null;
        return track.getUnit(clipIndex);
    }

    /** The unit clipIndex of track trackIndex, as getClip (its callers name a template layer's track, then its clip). */
    public final MovieEffectClip getTimelineUnit(int trackIndex, int clipIndex) {
        return getClip(trackIndex, clipIndex);
    }

    /**
     * Returns 0 for a missing track, matching the empty list getClips gives.
     */
    public final synchronized int getClipCount(int trackIndex) {
        Track2 track = tracks.getTrack(trackIndex);
        return track != null ? track.getUnitCount() : 0;
    }

    /**
     * The longest track duration over all non-null tracks; with no tracks it returns
     * Long.MIN_VALUE, not 0.
     */
    public final synchronized long getMaxEndTime() {
        long ret = Long.MIN_VALUE;
        for (int i = 0, trackCount = tracks.size(); i < trackCount; i++) {
            Track2 track = tracks.getTrack(i);
            if (track == null) continue;
            ret = Math.max(ret, track.getDuration());
        }
        return ret;
    }

    public final synchronized String getName() {
        return tracks.getName();
    }

    /** The size the project is laid out for: the canvas, in pixels. */
    public final int getReferenceWidth() {
        return canvasWidth;
    }

    public final int getReferenceHeight() {
        return canvasHeight;
    }

    /**
     * No checks are made; the values feed every ProjectCutCreator in buildVideoStream on the next
     * build.
     */
    public final void setReferenceDimension(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    /** The project's aspect ratio code (an index of aspectRatios), kept with its tracks. */
    public final int getAspectRatio() {
        return tracks.getAspectRatio();
    }

    public final void setAspectRatio(int aspectRatio) {
        tracks.setAspectRatio(aspectRatio);
    }

    /**
     * Returns a new list on each call holding the track's non-null units, placeholders included;
     * an unknown track gives an empty list. Not synchronized, unlike getClip.
     */
    public final ArrayList<MovieEffectClip> getClips(int trackIndex) {
        final ArrayList<MovieEffectClip> clips = new ArrayList();
        final Track2 track = tracks.getTrack(trackIndex);
        if (track == null) {
            return clips;
        }

        int clipCount = track.getUnitCount();
        for (int i = 0; i < clipCount; i++) {
            MovieEffectClip effectClip = track.getUnit(i);
            if (effectClip != null) {
                clips.add(effectClip);
            }
        }
        return clips;
    }

    public final synchronized Track2 getTrack(int index) {
        return tracks.getTrack(index);
    }

    /**
     * Returns 0 for a missing track, the same value as a silent track.
     */
    public final float getTrackVolume(int index) {
        Track2 track = tracks.getTrack(index);
        return track != null ? track.getVolume() : 0;
    }

    /** Frames per second the edit is produced at; a one-clip export edit takes its source's. */
    private transient int frameRate = 30;

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    // Returns the track index of the idx-th track after the main video (PiP tracks, then audio
    // tracks), or -1 if idx is out of range.
    public static int getTrackIndex(int idx) {
        // The PiP and audio indices run consecutively from 1, so within range this is idx + 1.
        // With two PiP and one audio track, idx 0–2 give 1–3 and idx 3 gives -1.
        return (idx >= 0 && idx < pipCount + audioCount) ? idx + 1 : -1;
    }

    // Whether the track index is the main video track, index 0.
    public static boolean isMasterTrackIndex(int trackIndex) {
        return trackIndex == 0;
    }

    // Whether the track index is one of the PiP tracks of the shared layout.
    public static boolean isPiPTrackIndex(int trackIndex) {
        // contains boxes trackIndex and compares by value; 0 and negative indices are never in the
        // list, since PiP indices start at 1.
        return pipIndices.contains(trackIndex);
    }

    // Whether the track index is one of the audio tracks of the shared layout.
    public static boolean isAudioTrackIndex(int trackIndex) {
        return audioIndices.contains(trackIndex);
    }
}
