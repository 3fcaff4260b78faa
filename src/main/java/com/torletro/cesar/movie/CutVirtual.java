/*
 * Represents a virtual cut that shows one fixed source frame over its time span. It holds blending
 * and animation effects aligned to the cut's times and a stabilizer derived from its parent. It
 * also offers a one-shot latch: threads calling waitForPreProcessing block until another thread
 * calls setPreProcessingReady.
 */
package com.torletro.cesar.movie;

import android.util.Log;

import com.torletro.stabilizer.StabilizerGLFX;

import app.effect.TimeWarp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * "虛擬"型別的Cut片段物件。
 */
public class CutVirtual extends Cut
{
    private static final String TAG = CutVirtual.class.getSimpleName();
    private static final boolean DEBUG_LOG = false;

    private void debugLog(String format, Object... args) { if(DEBUG_LOG) Log.i(TAG+"["+hashCode()+"]", String.format(Locale.US, format, args)); }

    /**
     * Must be set before the first getTimeWarp call, because the time warp is cached and built
     * from this value.
     */
    private long mFrameTimeUs = 0;

    private final Object mPreProcessingLock = new Object();
    private boolean mPreProcessingReady = false;

    public void setFrameTimeUs(long aTime) {
        mFrameTimeUs = aTime;
    }
    public long getFrameTimeUs() { return mFrameTimeUs; }

    public void setPreProcessingReady() {
        synchronized (mPreProcessingLock) {
            debugLog("setPreProcessingReady()");
            mPreProcessingReady = true;
            // notifyAll wakes every waiting thread. No shown code resets the flag, so any later
            // wait returns at once.
            mPreProcessingLock.notifyAll();
        }
    }

    public void waitForPreProcessing() throws InterruptedException {
        synchronized (mPreProcessingLock) {
            // Waiting in a loop guards against wakeups that happen before the flag is set.
            while (!mPreProcessingReady) {
                debugLog("waitForPreProcessing(), wait");
                mPreProcessingLock.wait();
            }
        }
        debugLog("waitForPreProcessing(), done");
    }

    protected Effect mBlendingEffect = null;
    protected Effect mAnimationEffect = null;

    public void updateStabilization()
    {
        // Requires mParent to be set. The stabilizer copies the parent's GLFX and uses this cut's
        // own time warp.
        if (mParent.isStabilizerEnabled())
        {
            mIsStabilizerEnabled = true;
            mStabilizerGLFX = new StabilizerGLFX(mParent.mStabilizerGLFX, getTimeWarp());
        }
        else
        {
            mIsStabilizerEnabled = false;
            mStabilizerGLFX = null;
        }
    }

    public void updateBlendingEffect(Effect aBlendEffect) {
        mBlendingEffect = aBlendEffect;
        // The argument must be non-null. The effect is changed in place so that it covers exactly
        // this cut's times.
        mBlendingEffect.mStartTime = this.mStartTime;
        mBlendingEffect.mEndTime = this.mEndTime;
    }

    public void updateAnimationEffect(Effect aAnimationEffect) {
        mAnimationEffect = aAnimationEffect;
        mAnimationEffect.mStartTime = this.mStartTime;
        mAnimationEffect.mEndTime = this.mEndTime;
    }

    public Effect getBlendingEffect() {
        return mBlendingEffect;
    }

    public Effect getAnimationEffect()
    {
        return mAnimationEffect;
    }

    @Override
    public TimeWarp getTimeWarp()
    {
        if (mTimeWarp != null)
        {
            return mTimeWarp;
        }

        // Built from the frame time and the frame time plus one. For example, a frame time of 5000
        // gives (5000, 5001), with easing spread over the cut's duration.
        mTimeWarp = new TimeWarp(mFrameTimeUs, mFrameTimeUs + 1);

        mTimeWarp.updateEasingByDuration(getEndTime() - getStartTime(), false, false);
        return mTimeWarp;
    }

    /**
     * @param aId
     *            目前無用。
     * @return 空的list，無任何List元素。
     */
    @Override
    public List<String> detailedInformation(int aId)
    {
        List<String> aDetailedInformation = new ArrayList<String>();

        return aDetailedInformation;
    }

    @Override
    public String  toString()
    {
        return "[CutVirtual "+hashCode()+"]";
    }
}
