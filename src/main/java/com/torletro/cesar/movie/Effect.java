package com.torletro.cesar.movie;

import app.audio.AudioFx;

import app.audio.AudioPostProcessing;
import glfx.param.GlfxEffect;

/**
 * An effect applied over a time range of the timeline: a GLFX for the picture and, for audio
 * cuts, an audio FX and an audio post-process.
 */
public class Effect {
    GlfxEffect mGLFX;
    /**
     * The start time on timeline.
     */
    long mStartTime;
    /**
     * The end time on timeline.
     */
    long mEndTime;
    private AudioFx mAudioEffect;
    AudioPostProcessing mAudioPostProcess;

    /**
     * A shallow copy: the GLFX and audio settings are shared with this effect.
     */
    public Effect copy() {
        Effect effect = new Effect();
        copyTo(effect);
        return effect;
    }

    protected void copyTo(Effect effect) {
        effect.mGLFX = mGLFX;
        effect.mStartTime = mStartTime;
        effect.mEndTime = mEndTime;
        effect.mAudioEffect = mAudioEffect;
        effect.mAudioPostProcess = mAudioPostProcess;
    }

    public AudioFx getAudioEffect() {
        return mAudioEffect;
    }

    public AudioPostProcessing getAudioPostProcess() {
        return mAudioPostProcess;
    }

    /**
     * @return The end time on timeline.
     */
    public long getEndTime() {
        return mEndTime;
    }

    public GlfxEffect getGLFX() {
        return mGLFX;
    }

    /**
     * @return The start time on timeline.
     */
    public long getStartTime() {
        return mStartTime;
    }

    public void setAudioEffect(AudioFx audioEffect) {
        mAudioEffect = audioEffect;
    }

    public void setAudioPostProcess(AudioPostProcessing audioPostProcess) {
        mAudioPostProcess = audioPostProcess;
    }

    /**
     * @param endTime The end time on timeline.
     */
    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setGLFX(GlfxEffect glfx) {
        mGLFX = glfx;
    }

    /**
     * @param startTime The start time on timeline.
     */
    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    @Override
    public String toString() {
        return "[Effect " + hashCode() + " " + ((mGLFX != null) ? mGLFX.getName() : "No Effect")
                + " " + mStartTime + "-" + mEndTime + "]";
    }
}
