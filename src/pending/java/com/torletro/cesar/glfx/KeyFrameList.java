package com.torletro.cesar.glfx;

import java.util.ArrayList;
import java.util.List;

import glfx.param.KeyFrameTimeline;

/**
 * The key frames of a GLFX parameter, by time (progress): glfx.param.KeyFrameTimeline under the
 * names the GLFX parameters use. interpolate gives the key frames around a progress and the eased
 * ratio between them.
 */
public class KeyFrameList<K extends Number, V> extends KeyFrameTimeline<V> {

    /** A copy of one key frame: its data and its ease-in/ease-out control values. */
    public static class KeyFrameData {
        public final Object mData;
        public final boolean mEaseInEnabled;
        public final float mEaseInCtrlValueX;
        public final float mEaseInCtrlValueY;
        public final boolean mEaseOutEnabled;
        public final float mEaseOutCtrlValueX;
        public final float mEaseOutCtrlValueY;

        KeyFrameData(KeyFrame keyFrame) {
            mData = keyFrame.value;
            mEaseInEnabled = keyFrame.easeInEnabled;
            mEaseInCtrlValueX = keyFrame.easeInX;
            mEaseInCtrlValueY = keyFrame.easeInY;
            mEaseOutEnabled = keyFrame.easeOutEnabled;
            mEaseOutCtrlValueX = keyFrame.easeOutX;
            mEaseOutCtrlValueY = keyFrame.easeOutY;
        }
    }

    /**
     * The key frames before (mPrevData) and after (mNextData) a progress; one is null before the
     * first or after the last key frame. getRatio is the eased share of the way from one to the
     * other.
     */
    public class KeyFrameResult {
        public final V mPrevData;
        public final V mNextData;
        private final float mRatio;

        KeyFrameResult(InterpolatedValue<V> value) {
            mPrevData = value.lowerValue;
            mNextData = value.upperValue;
            mRatio = value.getFraction();
        }

        public float getRatio() {
            return mRatio;
        }
    }

    public void addKeyFrame(K time, V data) {
        putValue(time, data);
    }

    public void addKeyFrame(K time, V data,
                            boolean easeInEnabled, float easeInCtrlValueX, float easeInCtrlValueY,
                            boolean easeOutEnabled, float easeOutCtrlValueX, float easeOutCtrlValueY) {
        putKeyFrame(time.floatValue(), data, easeInEnabled, easeInCtrlValueX, easeInCtrlValueY,
                easeOutEnabled, easeOutCtrlValueX, easeOutCtrlValueY);
    }

    public void addKeyFrame(K time, V data,
                            boolean easeInEnabled, float easeInCtrlValueX,
                            boolean easeOutEnabled, float easeOutCtrlValueX) {
        putKeyFrameSingleEase(time.floatValue(), data, easeInEnabled, easeInCtrlValueX, easeOutEnabled, easeOutCtrlValueX);
    }

    public K getTime(int index) {
        return getKeyAt(index);
    }

    public V getData(int index) {
        return getValue(index);
    }

    public KeyFrameData getKeyFrameData(int index) {
        final KeyFrame<V> keyFrame = getKeyFrame(index);
        return keyFrame != null ? new KeyFrameData(keyFrame) : null;
    }

    public KeyFrameResult interpolate(float progress) {
        return new KeyFrameResult(sample(progress));
    }

    public synchronized boolean removeKeyFrame(K time) {
        final boolean removed = keyFrames.remove(time) != null;
        invalidateCaches();
        return removed;
    }

    /** The key frame at idx as a line for logs. */
    public List<String> detailedInformation(int idx) {
        final List<String> lines = new ArrayList<String>();
        final KeyFrame<V> keyFrame = getKeyFrame(idx);
        if (keyFrame != null)
            lines.add("KeyFrame " + idx + " at " + getKeyAt(idx) + ": " + keyFrame);
        return lines;
    }
}
