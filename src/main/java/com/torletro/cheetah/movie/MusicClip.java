/*
 * A music media clip of type 4 carrying a file path, a mime type, optional speed settings, AI
 * audio-processing paths and levels, and beat-dot data. getDurationUs uses the base duration
 * unless custom speed settings exist, in which case SpeedSettings computes it over the clip's
 * in/out range. getStrength and getCompensation pick their values by
 * aiApplyingAudioPostProcessType. clone deep-copies the speed settings and refreshes a non-zero
 * TTS timestamp. Each clear... and reset... method ignores its argument and resets one field.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicClip extends MovieClip2 implements MediaClip {

    public MusicClip(String filePath) {
        setType(4);
        this.filePath = filePath;
    }

    @SerializedName(value = "referenceScriptPath")
    private String referenceScriptPath = null;

    public final void setReferenceScriptPath(String scriptPath) {
        referenceScriptPath = scriptPath;
    }

    @SerializedName(value = "titleTTSTimestamp")
    private long titleTTSTimestamp = 0;

    @SerializedName(value = "titleTTSLanguage")
    private String titleTTSLanguage = "";

    @SerializedName(value = "aiVoiceChangerAudioFilePath")
    private String aiVoiceChangerAudioFilePath = null;

    @SerializedName(value = "aiVoiceChangerModuleValue")
    private String aiVoiceChangerModuleValue = "";

    /**
     * Sets null rather than the "" the field starts with, so later readers must expect null.
     */
    public final void clearAiVoiceChangerModuleValue(String s) {
        aiVoiceChangerModuleValue = null;
    }

    @SerializedName(value = "mAIApplyingAudioFilePath")
    private String mAIApplyingAudioFilePath = null;

    @SerializedName(value = "speechEnhanceAudioFilePath")
    private String speechEnhanceAudioFilePath = null;

    public final void clearSpeechEnhanceAudioFilePath(String s) {
        speechEnhanceAudioFilePath = null;
    }

    @SerializedName(value = "aiDenoiseAudioFilePath")
    private String aiDenoiseAudioFilePath = null;

    public final void clearAiDenoiseAudioFilePath(String s) {
        aiDenoiseAudioFilePath = null;
    }

    @SerializedName(value = "aiApplyingAudioContentSourceFilePath")
    private String aiApplyingAudioContentSourceFilePath = null;

    @SerializedName(value = "speechEnhanceStrength")
    private int speechEnhanceStrength = 80;

    @SerializedName(value = "speechEnhanceCompensation")
    private int speechEnhanceCompensation = 20;

    @SerializedName(value = "aiDenoiseStrength")
    private int aiDenoiseStrength = 80;

    @SerializedName(value = "aiDenoiseCompensation")
    private int aiDenoiseCompensation = 20;

    /**
     * Has no initializer, so it stays null until deserialized, and clearAppliedAudioToolList sets
     * it back to null.
     */
    @SerializedName(value = "appliedAudioToolList")
    private ArrayList<Integer> appliedAudioToolList;

    @SerializedName(value = "appliedAudioToolInTimeUs")
    private long appliedAudioToolInTimeUs;

    @SerializedName(value = "appliedAudioToolOutTimeUs")
    private long appliedAudioToolOutTimeUs;

    public final void clearAppliedAudioToolList(ArrayList arrayList) {
        appliedAudioToolList = null;
    }

    @SerializedName(value = "aiApplyingAudioPostProcessType")
    private int aiApplyingAudioPostProcessType = 0;

    /**
     * Gson reads either key but always writes "audioOriginalFilePath".
     */
    @SerializedName(value = "audioOriginalFilePath", alternate = {"autoEditOriginalFilePath"})
    private String audioOriginalFilePath = null;

    @SerializedName(value = "audioBeatSourceGuid")
    private String audioBeatSourceGuid = null;

    public final void setSpeedSettings(SpeedSettings settings) {
        this.speedSettings = settings;
    }

    @SerializedName(value = "manualBeatDotMap")
    private HashMap<Long, Boolean> manualBeatDotMap = new HashMap<Long, Boolean>();

    @SerializedName(value = "autoBeatDotList")
    private List<Long> autoBeatDotList = new ArrayList<Long>();

    @SerializedName(value = "autoBeatDotIntense")
    private int autoBeatDotIntense = 0;

    @SerializedName(value = "autoBeatDotProgressList")
    private List<Float> autoBeatDotProgressList = new ArrayList<Float>();

    @SerializedName(value = "beatDotTimes")
    private List<Long> beatDotTimes;

    @SerializedName(value = "beatDotShowHide")
    private Boolean beatDotShowHide;

    @Override
    public final long getDurationUs() {
        // Null or default speed settings give the base duration. Otherwise the speed settings
        // build a time warp over getInTimeUs to getOutTimeUs.
        if (speedSettings == null || speedSettings.isDefaultSpeed()) {
            return super.getDurationUs();
        }

        return speedSettings.computeDurationUs(getInTimeUs(), getOutTimeUs());
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so lists and maps such as the beat-dot data stay shared. Only
        // the speed settings are replaced with a copy, so speed edits on the clone leave the
        // original alone.
        MusicClip mc = (MusicClip)super.clone();

        if (this.speedSettings != null) {
            mc.speedSettings = this.speedSettings.copy();
        }

        // A positive TTS timestamp becomes the current time in the clone, while a zero timestamp
        // stays zero.
        if (this.titleTTSTimestamp > 0L) {
            mc.titleTTSTimestamp = System.currentTimeMillis();
        }

        return mc;
    }

    public final int getCompensation() {
        // Type 3 selects the speech-enhance value and type 2 the denoise value, and any other type
        // gives 20. For example, type 2 with aiDenoiseCompensation 35 returns 35.
        int value = 20;

        if (aiApplyingAudioPostProcessType == 3) {
            value = speechEnhanceCompensation;
        } else if (aiApplyingAudioPostProcessType == 2) {
            value = aiDenoiseCompensation;
        }

        return value;
    }


    @Override
    public final String getFilePath() {
        return filePath;
    }

    /**
     * Audio has no frame size, so the width and height are always 0.
     */
    @Override
    public final int getHeight() {
        return 0;
    }

    @Override
    public final MediaClip.MediaType getMediaType() {
        return MediaClip.MediaType.MUSIC;
    }

    @Override
    public final String getMimeType() {
        return mimeType;
    }

    @Override
    public final int getWidth() {
        return 0;
    }

    public final String getAiApplyingAudioContentSourceFilePath() {
        return aiApplyingAudioContentSourceFilePath;
    }

    public final void clearAiApplyingAudioContentSourceFilePath(String s) {
        aiApplyingAudioContentSourceFilePath = null;
    }

    public final String getMAIApplyingAudioFilePath() {
        return mAIApplyingAudioFilePath;
    }

    public final void clearMAIApplyingAudioFilePath(String s) {
        mAIApplyingAudioFilePath = null;
    }

    public final int getAiApplyingAudioPostProcessType() {
        return aiApplyingAudioPostProcessType;
    }

    /**
     * After this reset getStrength returns 80 and getCompensation returns 20.
     */
    public final void resetAiApplyingAudioPostProcessType(int i) {
        aiApplyingAudioPostProcessType = 0;
    }

    public final int getStrength() {
        // Uses the same selection as getCompensation, with 80 as the fallback and as both field
        // defaults.
        int value = 80;

        if (aiApplyingAudioPostProcessType == 3) {
            value = speechEnhanceStrength;
        } else if (aiApplyingAudioPostProcessType == 2) {
            value = aiDenoiseStrength;
        }

        return value;
    }

    public final long getAppliedAudioToolInTimeUs() {
        return appliedAudioToolInTimeUs;
    }

    @Override
    public final void setFilePath(String path) {
        filePath = path;
    }

    @Override
    public final void setMimeType(String type) {
        mimeType = type;
    }

    public final SpeedSettings getSpeedSettings() {
        return this.speedSettings;
    }

    public final boolean hasMAIApplyingAudioFilePath() {
        // An empty path counts as absent.
        return mAIApplyingAudioFilePath != null && !mAIApplyingAudioFilePath.isEmpty();
    }

    /**
     * True exactly when getDurationUs takes the speed-settings path.
     */
    public final boolean hasCustomSpeed() {
        return speedSettings != null && !speedSettings.isDefaultSpeed();
    }

    public final void clearAiVoiceChangerAudioFilePath(String s) {
        aiVoiceChangerAudioFilePath = null;
    }

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("mime-type")
    private String mimeType;

    @SerializedName("isFromDirectZone")
    private boolean isFromDirectZone = false;

    /**
     * Stored under the JSON key "sx". It is null until set or deserialized, and null means the
     * default speed.
     */
    @SerializedName("sx")
    private SpeedSettings speedSettings;




    /** The transcript file of the clip's audio (speech to text); null when none. */
    @SerializedName(value = "audioTextFilePath")
    private String audioTextFilePath = null;

    public final String getAudioTextFilePath() {
        return audioTextFilePath;
    }
}
