package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;
import com.torletro.cesar.movie.Cut;



/**
 * Main-track clip of a scene (type 9): a video or a photo, with its transitions, region of
 * interest, keyframes, effects and audio settings. Type 1 projects store the older MovieClip,
 * which is turned into a VideoClip when loaded.
 */
public class VideoClip extends TimelinePiPClip {

    @SerializedName("in-tx")
    private TransitionEffect inTransition;

    @SerializedName("out-tx")
    private TransitionEffect outTransition;

    @SerializedName("roi")
    private Cut.ROIEffect roi;

    @SerializedName("audioTransition")
    private GlfxEffect audioTransition;

    @SerializedName("appliedAudioBeatInTimeUs")
    private long appliedAudioBeatInTimeUs = -1L;

    @SerializedName("appliedAudioBeatOutTimeUs")
    private long appliedAudioBeatOutTimeUs = -1L;

    // Plain accessors of the stored settings.

    @Override
    public final Cut.ROIEffect getRoi() {
        return roi;
    }

    @Override
    public final void setRoi(Cut.ROIEffect value) {
        roi = value;
    }

    public final void setRoiEffect(Cut.ROIEffect value) {
        roi = value;
    }

    public final void setSpeedParamValue(SpeedSettings value) {
        speedParam = value;
    }

    public final void setAppliedAudioBeatInTimeUs(long value) {
        appliedAudioBeatInTimeUs = value;
    }

    public final void setAppliedAudioBeatOutTimeUs(long value) {
        appliedAudioBeatOutTimeUs = value;
    }

    /** The in time the music beat fitting set (-1: none, then the clip's own in time). */
    @Override
    public long getInTimeUsOrDefault() {
        return appliedAudioBeatInTimeUs >= 0L ? appliedAudioBeatInTimeUs : getInTimeUs();
    }

    @Override
    public long getOutTimeUsOrDefault() {
        return appliedAudioBeatOutTimeUs >= 0L ? appliedAudioBeatOutTimeUs : getOutTimeUs();
    }


    /** For Gson: fields absent from the JSON keep the values set here and in TimelinePiPClip. */
    private VideoClip() {
        setType(9);
    }

    public VideoClip(String filePath, TransitionEffect inTransition) {
        setType(9);
        setFilePath(filePath);
        this.inTransition = inTransition;
    }

    /** A clip of the older type 1 format, carried over into a VideoClip. */
    public VideoClip(MovieClip source) {
        this(source.getFilePath(), source.getInTransition());
        setInTimeUs(source.getInTimeUs());
        setOutTimeUs(source.getOutTimeUs());
        setOriginalDurationUs(source.getOriginalDurationUs());
        setReferenceTemplateId(source.getReferenceTemplateId());
        setReferenceTemplateType(source.getReferenceTemplateType());
        setMimeType(source.getMimeType());
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        setOrientation(source.getOrientation());
        outTransition = source.getTransitionData();
    }

    /** A main-track clip is a video or a photo (or a color pattern, which has no file). */
    @Override
    public MediaType getMediaType() {
        return isVideo() ? MediaType.VIDEO : MediaType.PICTURE;
    }

    /** The transition that ends this clip. */
    @Override
    public TransitionEffect getTransitionData() {
        return outTransition;
    }

    /** The transition that starts this clip. */
    public final TransitionEffect getInTransition() {
        return inTransition;
    }

    /** The audio crossfade played with this clip's transition; null when none. */
    public final GlfxEffect getAudioTransition() {
        return audioTransition;
    }

    public final void setInTransitionValue(TransitionEffect transition) {
        inTransition = transition;
    }

    public final void setOutTransitionValue(TransitionEffect transition) {
        outTransition = transition;
    }

    // Keyframes, by track name.

    /** A clip loaded from an older project may have no keyframe set. */
    public final void ensureKeyframes() {
        if (keyframes == null) {
            keyframes = new Keyframes();
        }
    }

    /**
     * Turns a moving region of interest into two transform keyframes, at the start and the end
     * of the clip, each showing its ROI's region.
     */
    public final void applyRoiKeyframes() {
        if (roi == null) return;
        addKeyframe("transform", roiKeyframe(0.0f, roi.getBeginROI()));
        addKeyframe("transform", roiKeyframe(1.0f, roi.getEndROI()));
    }

    // The source trim (where the clip starts and ends in its file), under the names the template
    // and photo fillers use: the in and out times in microseconds.

    public final void setInTime(long timeUs) {
        setInTimeUs(timeUs);
    }

    public final void setOutTime(long timeUs) {
        setOutTimeUs(timeUs);
    }

    public final void setTrimBeginUs(long timeUs) {
        setInTimeUs(timeUs);
    }

    public final void setTrimStartUs(long timeUs) {
        setInTimeUs(timeUs);
    }

    public final void setTrimEndUs(long timeUs) {
        setOutTimeUs(timeUs);
    }

    /** The length of the clip's source file. */
    public final void setSourceDurationUs(long durationUs) {
        setOriginalDurationUs(durationUs);
    }

    public final long getSourceDurationUs() {
        return getOriginalDurationUs();
    }

    /** Where the clip starts in its source file (its in time). */
    public final long getSourceStartUs() {
        return getInTimeUs();
    }

    public final void setSourceStartUs(long timeUs) {
        setInTimeUs(timeUs);
    }

    /** How long the clip plays (out time minus in time); declared here beside its setter. */
    @Override
    public long getDurationUs() {
        return super.getDurationUs();
    }

    /** Sets how long the clip plays by moving its out time: out = in + durationUs. */
    public final void setDurationUs(long durationUs) {
        setOutTimeUs(getInTimeUs() + durationUs);
    }

    public final Cut.ROIEffect getRoiEffect() {
        return roi;
    }

    /** The source's rotation in degrees, kept as the clip's orientation. */
    public final void setRotation(int degrees) {
        setOrientation(degrees);
    }

    public final void setColorPreset(GlfxEffect colorPreset) {
        setColorPresetEffect(colorPreset);
    }

    private static KenBurnsParams roiKeyframe(float position, Cut.ROIEffect.ROI region) {
        float left = Cut.ROIEffect.ROI.getLeftOf(region);
        float top = Cut.ROIEffect.ROI.getTopOf(region);
        float right = Cut.ROIEffect.ROI.getRightOf(region);
        float bottom = Cut.ROIEffect.ROI.getBottomOf(region);
        return new KenBurnsParams(position, (left + right) / 2, (top + bottom) / 2, right - left, bottom - top, 0.0f, 1.0f);
    }

    /**
     * A random Ken Burns move (ROI type RANDOM) for this clip shown in a frame of the target
     * width/height ratio: it begins on the largest centred area of that ratio and ends on an area
     * of the same ratio, 80% to 100% of its size, placed at random inside it.
     */
    public final Cut.ROIEffect createRandomROIEffect(float targetAspectRatio) {
        final int width = getWidth();
        final int height = getHeight();
        final float sourceAspectRatio = height > 0 ? (float) width / height : targetAspectRatio;
        float beginWidth = 1.0f;
        float beginHeight = 1.0f;
        if (sourceAspectRatio > targetAspectRatio) {
            beginWidth = targetAspectRatio / sourceAspectRatio;
        } else {
            beginHeight = sourceAspectRatio / targetAspectRatio;
        }
        final Cut.ROIEffect.ROI begin = Cut.ROIEffect.ROI.createROIByCenterAndSize(0.5f, 0.5f, beginWidth, beginHeight);
        final java.util.Random random = new java.util.Random();
        final float scale = 0.8f + random.nextFloat() * 0.2f;
        final float endWidth = beginWidth * scale;
        final float endHeight = beginHeight * scale;
        final float centerX = 0.5f - beginWidth / 2 + endWidth / 2 + random.nextFloat() * (beginWidth - endWidth);
        final float centerY = 0.5f - beginHeight / 2 + endHeight / 2 + random.nextFloat() * (beginHeight - endHeight);
        final Cut.ROIEffect.ROI end = Cut.ROIEffect.ROI.createROIByCenterAndSize(centerX, centerY, endWidth, endHeight);
        return new Cut.ROIEffect(Cut.ROIEffect.EffectType.RANDOM, begin, end);
    }
}
