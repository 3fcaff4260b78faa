/*
 * Represents an audio cut whose only extra state is an optional post-processing effect.
 * setPostProcess stores an effect only when it carries an audio post-process. Otherwise it clears
 * the slot, and hasPostProcess then reports false.
 */
package com.torletro.cesar.movie;

import android.util.Log;

import app.audio.AudioPostProcessing;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用於代表一音訊片段的物件。
 */
public class CutAudio extends Cut
{
    private static final String TAG = CutAudio.class.getSimpleName();
    private static final boolean DEBUG_LOG = false;

    /**
     * DEBUG_LOG is false, so debugLog does nothing, while debugError always writes to the error
     * log.
     */
    private static void debugLog(String format, Object... args) { if(DEBUG_LOG) Log.i(TAG, String.format(Locale.US, format, args)); }
    private static void debugError(String format, Object... args) { Log.e(TAG, String.format(Locale.US, format, args)); }

    private Effect mPostProcessEffect = null;

    /**
     * @param aId
     *            目前無用。
     * @return 空的list（無任何元素）。
     */
    @Override
    public List<String> detailedInformation(int aId)
    {
        return new ArrayList<String>();
    }

    /**
     *
     * @return {@link AudioPostProcessing}特效物件。
     *         若為null表示此CutAudio影片片段未使用後製處理效果。
     */
    public Effect getPostProcess()
    {
        return mPostProcessEffect;
    }

    /**
     *
     * @return 若有設定{@link AudioPostProcessing}特效則為true，
     *         否則為false。
     */
    public boolean hasPostProcess()
    {
        return (mPostProcessEffect != null);
    }

    /**
     * 設定此CutAudio影片片段後製播放處理音頻效果片段。
     * @param aue a Effect of {@link AudioPostProcessing}
     */
    public void setPostProcess(Effect aue)
    {
        // Both a null effect and an effect without mAudioPostProcess clear any earlier effect
        // instead of leaving it in place.
        if( (aue == null) || (aue.mAudioPostProcess == null) ) {
            debugError("setPostProcess, null effect");
            mPostProcessEffect = null;
        }
        else {
            debugLog("setPostProcess: %s", aue.mAudioPostProcess);
            mPostProcessEffect = aue;
        }
    }

    @Override
    public String toString()
    {
        return "[CutAudio "+hashCode()+"]";
    }
}
