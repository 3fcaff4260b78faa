package com.torletro.cesar.media.motionGraphics;

import android.graphics.RectF;

/**
 * Video format of a CLGraphics composition: output size, aspect ratio, frame rate and duration.
 * CLGraphics waits on this object until a size is set, so setters are called under its lock.
 */
public class CLGOutputProfile {

    public int m_width = 1280;
    public int m_height = 720;
    public int m_aspectRatioWidth = 16;
    public int m_aspectRatioHeight = 9;
    public float m_frameRate = 30.0f;
    public float m_duration = 2000.0f;
    public RectF m_viewBufferRect = null;

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    public void setSize(int width, int height) {
        m_width = width;
        m_height = height;
    }

    public int getAspectRatioWidth() {
        return m_aspectRatioWidth;
    }

    public int getAspectRatioHeight() {
        return m_aspectRatioHeight;
    }

    /**
     * Snaps ratioX:ratioY to the nearest common ratio, as OutputProfile.setAspectRatio does;
     * falls back to 16:9 when none is closer than 1.0.
     */
    public void setAspectRatio(int ratioX, int ratioY) {
        int ratios[][] = { {16, 9}, {1, 1}, {9, 16}, {4, 3}, {2, 1}, {64, 27}, {4, 5} };
        int minDiffIndex = 0;
        float minDiff = 1.0f;
        for (int i = 0; i < ratios.length; ++i) {
            float diff = Math.abs((float) (ratios[i][1] * ratioX) - ratios[i][0] * ratioY)
                    / ((float) (ratios[i][1] * ratioX));
            if (diff < minDiff) {
                minDiff = diff;
                minDiffIndex = i;
            }
        }
        m_aspectRatioWidth = ratios[minDiffIndex][0];
        m_aspectRatioHeight = ratios[minDiffIndex][1];
    }

    public float getFrameRate() {
        return m_frameRate;
    }

    public void setFrameRate(float frameRate) {
        m_frameRate = frameRate;
    }

    public float getDuration() {
        return m_duration;
    }

    public void setDuration(float duration) {
        m_duration = duration;
    }

    public RectF getViewBufferRect() {
        return m_viewBufferRect;
    }

    public void setViewBufferRect(RectF rect) {
        m_viewBufferRect = rect;
    }
}
