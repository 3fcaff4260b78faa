package com.torletro.stabilizer;

import app.effect.TimeWarp;

import glfx.param.GlfxEffect;

/**
 * The stabilising effect of a cut: the cut's frames are drawn shifted and turned back by the
 * motion the stabilizer analysis stored in the data file (StabilizerProcessor reads it frame by
 * frame). A virtual cut shares its parent's processor through the copy constructor. GLRendererObj
 * draws it with a StabilizerRenderObj.
 */
public class StabilizerGLFX extends GlfxEffect {
    private final StabilizerProcessor mStabilizerProcessor;
    private final String mDataFilePath;
    private final int mCutLevel;
    private final float mMaxAngle;
    private final TimeWarp mTimeWarp;
    private volatile boolean mCompareMode;
    // Media time of the newest decoded sample of the cut, set by the decoder's sink.
    private volatile long mLastSampleTime = 0;

    public StabilizerGLFX(String dataFilePath, int cutLevel, float maxAngle, TimeWarp timeWarp, boolean compareMode) {
        super("StabilizerGLFX", "0", "private_", null, null, null, null, null, null, null, null, false);
        mStabilizerProcessor = new StabilizerProcessor();
        mDataFilePath = dataFilePath;
        mCutLevel = cutLevel;
        mMaxAngle = maxAngle;
        mTimeWarp = timeWarp;
        mCompareMode = compareMode;
    }

    /**
     * Shares the other effect's processor and data file, with the time warp of another cut.
     */
    public StabilizerGLFX(StabilizerGLFX other, TimeWarp timeWarp) {
        super("StabilizerGLFX", "0", "private_", null, null, null, null, null, null, null, null, false);
        mStabilizerProcessor = other.mStabilizerProcessor;
        mDataFilePath = other.mDataFilePath;
        mCutLevel = other.mCutLevel;
        mMaxAngle = other.mMaxAngle;
        mTimeWarp = timeWarp;
        mCompareMode = other.mCompareMode;
    }

    @Override
    public String getLocalizedName() {
        return "StabilizerGLFX";
    }

    public StabilizerProcessor getStabilizerProcessor() {
        return mStabilizerProcessor;
    }

    public TimeWarp getTimeWarp() {
        return mTimeWarp;
    }

    /**
     * Opens the data file in the processor unless it is open already (the resource manager
     * closes it when no segment uses the cut any more).
     */
    public void initializeProcess() {
        mStabilizerProcessor.initializeProcess(mCutLevel, mMaxAngle, mDataFilePath, mLastSampleTime);
    }

    /**
     * In compare mode the frames are drawn as they are, to compare with the stabilised ones.
     */
    public void setStabilizationCompareMode(boolean enable) {
        mCompareMode = enable;
    }

    public boolean isStabilizationCompareMode() {
        return mCompareMode;
    }

    public void setLastSampleTime(long sampleTime) {
        mLastSampleTime = sampleTime;
    }

    public long getLastSampleTime() {
        return mLastSampleTime;
    }

    /**
     * The processor's result for the frame shown at the last sample time: it steps forward to the
     * frame whose range holds that time, and starts again from that time after a seek back.
     */
    public StabilizerProcessor.StabilizationResult getResultForLastSample() {
        long time = mLastSampleTime;
        StabilizerProcessor.StabilizationResult result = mStabilizerProcessor.getCurrentResult();
        if (result != null && time < result.lFrameStart) {
            mStabilizerProcessor.setStartTime(time);
            result = mStabilizerProcessor.getCurrentResult();
        }
        while (result != null && time > result.lFrameEnd && mStabilizerProcessor.nextFrame()) {
            result = mStabilizerProcessor.getCurrentResult();
        }
        return result;
    }
}
