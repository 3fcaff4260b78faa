package com.torletro.cheetah.movie;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.torletro.cesar.movie.Cut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;


/**
 * Main-track clip of a scene (type 9): a video or a photo, with its transitions, region of
 * interest, keyframes, effects and audio settings. Type 1 projects store the older MovieClip,
 * which is turned into a VideoClip when loaded.
 */
public class VideoClip extends MovieClip2 implements MediaClip, ColorPatternClip {

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("mime-type")
    private String mimeType;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("colorPattern")
    private ColorPattern2 colorPattern;

    @SerializedName("in-tx")
    private TransitionEffect inTransition;

    @SerializedName("out-tx")
    private TransitionEffect outTransition;

    @SerializedName("keyframes")
    private Keyframes keyframes = new Keyframes();

    @SerializedName("orientation")
    private int orientation;

    @SerializedName("roi")
    private Cut.ROIEffect roi;

    @SerializedName("SpeedParam")
    private SpeedSettings speedParam;

    @SerializedName("ColorPreset")
    private GlfxEffect colorPreset;

    @SerializedName("CropEffect")
    private Cut.CropEffect cropEffect;

    @SerializedName("cropOption")
    private int cropOption = TimelinePiPClip.DEFAULT_CROP_OPTION;

    @SerializedName("cropControllerROI")
    private RectF cropControllerROI = new RectF(TimelinePiPClip.DEFAULT_CROP_ROI);

    @SerializedName("templatePath")
    private String templatePath;

    @SerializedName("referenceScriptPath")
    private String referenceScriptPath;

    @SerializedName("customLutPath")
    private String customLutPath;

    @SerializedName("lutIntensity")
    private int lutIntensity = 100;

    @SerializedName("segmentationEffect")
    private GlfxEffect segmentationEffect;

    @SerializedName("cutOutEffect")
    private GlfxEffect cutOutEffect;

    @SerializedName("bodyMosaic")
    private GlfxEffect bodyMosaic;

    @SerializedName("mlKitFaceEffect")
    private GlfxEffect faceEffect;

    @SerializedName("mlKitFaceEnableMap")
    private HashMap<Object, Object> mlKitFaceEnableMap = new HashMap<>();

    @SerializedName("aiVoiceChangerAudioFilePath")
    private String aiVoiceChangerAudioFilePath;

    @SerializedName("mAIApplyingAudioFilePath")
    private String aiApplyingAudioFilePath;

    @SerializedName("aiVoiceChangerModuleValue")
    private String aiVoiceChangerModuleValue;

    @SerializedName("appliedAudioToolList")
    private ArrayList<Integer> appliedAudioToolList;

    @SerializedName("appliedAudioToolInTimeUs")
    private long appliedAudioToolInTimeUs;

    @SerializedName("appliedAudioBeatInTimeUs")
    private long appliedAudioBeatInTimeUs = -1L;

    @SerializedName("appliedAudioBeatOutTimeUs")
    private long appliedAudioBeatOutTimeUs = -1L;

    @SerializedName("speechEnhanceAudioFilePath")
    private String speechEnhanceAudioFilePath;

    @SerializedName("aiDenoiseAudioFilePath")
    private String aiDenoiseAudioFilePath;

    @SerializedName("aiApplyingAudioContentSourceFilePath")
    private String aiApplyingAudioContentSourceFilePath;

    @SerializedName("aiApplyingAudioPostProcessType")
    private int aiApplyingAudioPostProcessType;

    @SerializedName("speechEnhanceStrength")
    private Integer speechEnhanceStrength = 80;

    // Plain accessors of the stored settings.

    public final int getOrientation() {
        return orientation;
    }

    public final void setOrientation(int value) {
        orientation = value;
    }

    public final Cut.ROIEffect getRoi() {
        return roi;
    }

    public final void setRoiEffect(Cut.ROIEffect value) {
        roi = value;
    }

    public final SpeedSettings getSpeedParam() {
        return speedParam;
    }

    public final void setSpeedParamValue(SpeedSettings value) {
        speedParam = value;
    }

    public final GlfxEffect getColorPreset() {
        return colorPreset;
    }

    public final void setColorPresetEffect(GlfxEffect value) {
        colorPreset = value;
    }

    public final Cut.CropEffect getCropEffect() {
        return cropEffect;
    }

    public final int getCropOption() {
        return cropOption;
    }

    public final void setCropOption(int value) {
        cropOption = value;
    }

    public final RectF getCropControllerROI() {
        return cropControllerROI;
    }

    public final void setCropControllerROI(RectF value) {
        cropControllerROI = value;
    }

    public final void setTemplatePath(String value) {
        templatePath = value;
    }

    public final void setReferenceScriptPath(String value) {
        referenceScriptPath = value;
    }

    public final void setCustomLutPath(String value) {
        customLutPath = value;
    }

    public final void setLutIntensity(int value) {
        lutIntensity = value;
    }

    public final void setSegmentationEffect(GlfxEffect value) {
        segmentationEffect = value;
    }

    public final void setCutOutEffect(GlfxEffect value) {
        cutOutEffect = value;
    }

    public final void setBodyMosaicEffect(GlfxEffect value) {
        bodyMosaic = value;
    }

    public final void setFaceEffectValue(GlfxEffect value) {
        faceEffect = value;
    }

    public final void setMlKitFaceEnableMap(HashMap<Object, Object> value) {
        mlKitFaceEnableMap = value;
    }

    public final void setAiVoiceChangerAudioFilePath(String value) {
        aiVoiceChangerAudioFilePath = value;
    }

    public final String getAiApplyingAudioFilePath() {
        return aiApplyingAudioFilePath;
    }

    public final void setAiApplyingAudioFile(String value) {
        aiApplyingAudioFilePath = value;
    }

    public final void setAiVoiceChangerModuleValue(String value) {
        aiVoiceChangerModuleValue = value;
    }

    public final void setAppliedAudioToolList(ArrayList<Integer> value) {
        appliedAudioToolList = value;
    }

    public final long getAppliedAudioToolInTimeUs() {
        return appliedAudioToolInTimeUs;
    }

    public final void setAppliedAudioBeatInTimeUs(long value) {
        appliedAudioBeatInTimeUs = value;
    }

    public final void setAppliedAudioBeatOutTimeUs(long value) {
        appliedAudioBeatOutTimeUs = value;
    }

    public final void setSpeechEnhanceAudioFilePath(String value) {
        speechEnhanceAudioFilePath = value;
    }

    public final void setAiDenoiseAudioFilePath(String value) {
        aiDenoiseAudioFilePath = value;
    }

    public final void setAiApplyingAudioContentFile(String value) {
        aiApplyingAudioContentSourceFilePath = value;
    }

    public final void setAiApplyingAudioPostProcessType(int value) {
        aiApplyingAudioPostProcessType = value;
    }

    public final void setSpeechEnhanceStrengthValue(Integer value) {
        speechEnhanceStrength = value;
    }


    public VideoClip(String filePath, TransitionEffect inTransition) {
        setType(9);
        this.filePath = filePath;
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
        mimeType = source.getMimeType();
        width = source.getWidth();
        height = source.getHeight();
        orientation = source.getOrientation();
        outTransition = source.getTransitionData();
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /** A video file, known by its mime type. */
    public final boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    /** A still photo (or a color pattern, which has no file). */
    public final boolean isPicture() {
        return !isVideo();
    }

    @Override
    public MediaType getMediaType() {
        return isVideo() ? MediaType.VIDEO : MediaType.PICTURE;
    }

    @Override
    public ColorPattern2 getColorPattern() {
        return colorPattern;
    }

    @Override
    public void setColorPattern(ColorPattern2 colorPattern) {
        this.colorPattern = colorPattern;
    }

    @Override
    public boolean isColorPattern() {
        return colorPattern != null;
    }

    /** The transition that ends this clip. */
    @Override
    public TransitionEffect getTransitionData() {
        return outTransition;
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

    public final void addKeyframe(String track, Effect2 keyframe) {
        keyframes.addKeyframe(track, keyframe);
    }

    public final boolean hasKeyframes(String track) {
        return !keyframes.getKeyframes(track).isEmpty();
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

    private static KenBurnsParams roiKeyframe(float position, Cut.ROIEffect.ROI region) {
        float left = Cut.ROIEffect.ROI.getLeftOf(region);
        float top = Cut.ROIEffect.ROI.getTopOf(region);
        float right = Cut.ROIEffect.ROI.getRightOf(region);
        float bottom = Cut.ROIEffect.ROI.getBottomOf(region);
        return new KenBurnsParams(position, (left + right) / 2, (top + bottom) / 2, right - left, bottom - top, 0.0f, 1.0f);
    }
}
