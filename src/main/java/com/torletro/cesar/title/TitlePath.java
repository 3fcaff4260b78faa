/*
 * Wraps a native title-path handle and forwards setup, per-frame preparation and queries to native
 * methods, passing the handle first on each call. A caller sets counts, line and character info,
 * the title rect and the highlight region, then calls prepare with elapsed time and reads
 * per-character transforms through getCharPathInfo or getCharPathInfo2. Line, word and character
 * counts are mirrored in Java fields when set through their setters, and release frees the native
 * side once.
 */
package com.torletro.cesar.title;

import android.graphics.RectF;

import proguard.annotation.Keep;

public class TitlePath {
    /**
     * Zero is the failure value from native creation, so it is refused rather than stored.
     */
    public TitlePath(long handle, int pathNumber) {
        if (handle == 0) {
            throw new IllegalArgumentException();
        }
        this.mPath = handle;
        this.mPathNumber = pathNumber;
    }

    public void setPathName(String pathName) {
        mPathName = pathName;
    }

    public String getPathName() {
        return mPathName;
    }

    public int getPathNumber() {
        return mPathNumber;
    }

    /**
     * Returns the Java-side copy set by setCharNum; initialize does not update it.
     */
    public int getCharNumber() {
        return mCharNumber;
    }

    /**
     * Each count setter stores the value first, then forwards it and ignores the native boolean
     * result.
     */
    public void setLineNum(int lineNum) {
        mLineNumber = lineNum;
        nativeSetLineNum(mPath, mLineNumber);
    }

    public void setWordNum(int wordNum) {
        mWordNumber = wordNum;
        nativeSetWordNum(mPath, mWordNumber);
    }

    public void setCharNum(int charNum) {
        mCharNumber = charNum;
        nativeSetCharNum(mPath, mCharNumber);
    }

    public boolean setLineInfo(
            int lineIndex,
            int lineCharSBIndex,
            int lineCharEBIndex,
            int lineWordSBIndex,
            int lineWordEBIndex) {
        boolean ret =
                nativeSetLineInfo(
                        mPath,
                        lineIndex,
                        lineCharSBIndex,
                        lineCharEBIndex,
                        lineWordSBIndex,
                        lineWordEBIndex);

        return ret;
    }

    /**
     * Sends the counts straight to native code without updating the mirrored fields, and discards
     * the native result.
     */
    public void initialize(int lineNum, int wordNum, long charNum) {
        nativeInitialize(mPath, lineNum, wordNum, charNum);
    }

    public void prepare(float usedTime) {
        nativePrepare(mPath, usedTime);
    }

    /**
     * Zeroing the handle after freeing it makes a second release do nothing.
     */
    public void release() {
        if (mPath != 0) {
            nativeRelease(mPath);
            mPath = 0;
        }
    }

    /**
     * The rect goes to native code as left, top, width, height rather than right and bottom.
     * RectF(10, 20, 110, 70) is sent as {10, 20, 100, 50}.
     */
    public boolean setTitleRect(RectF rect, float degree) {
        float[] rectValues = new float[] {rect.left, rect.top, rect.width(), rect.height()};
        return nativeSetTitleRect(mPath, rectValues, degree);
    }

    /**
     * Packed the same way as in setTitleRect, but without an angle.
     */
    public boolean setHighlightRegion(RectF hlRegion) {
        float[] hlRegionValues =
                new float[] {hlRegion.left, hlRegion.top, hlRegion.width(), hlRegion.height()};
        return nativeSetHighlightRegion(mPath, hlRegionValues);
    }

    public void configLoopBehavior(boolean resetOnEnd) {
        nativeConfigLoopBehavior(mPath, resetOnEnd);
    }

    public boolean setCharInfo(int charIdx, CharInfo info) {
        return nativeSetCharInfo(mPath, charIdx, info);
    }

    public boolean setLoopDuration(long duration) {
        return nativeSetLoopDuration(mPath, duration);
    }

    public boolean isLoopAnimation() {
        return nativeIsLoopAnimation(mPath);
    }

    public boolean isCharacterAnimation() {
        return nativeIsCharacterAnimation(mPath);
    }

    public boolean isAlphaModificationAnimation() {
        return nativeIsAlphaModificationAnimation(mPath);
    }

    public boolean isCaretAnimation() {
        return nativeIsCaretAnimation(mPath);
    }

    public char getCaretChar() {
        return nativeGetCaretChar(mPath);
    }

    /**
     * Starts from a neutral CharPath (no offset, unit ratios, zero rotation, alpha 255) that
     * native code fills in place. A false native result discards it and returns null.
     */
    public CharPath getCharPathInfo(int lineIdx, int wordIdx, float charIdx) {
        CharPath path = new CharPath(0.f, 0.f, 1.f, 1.f, 0.f, (short) 255);
        if (nativeGetCharPathInfo(mPath, lineIdx, wordIdx, charIdx, path) == true) {
            return path;
        }

        return null;
    }

    /**
     * Uses the same fill-or-null pattern as getCharPathInfo. Here the caller supplies the
     * character index, geometry, alpha, start and duration instead of line and word indices.
     */
    public CharPath getCharPathInfo2(
            int charIdx,
            float centerX,
            float centerY,
            float w,
            float h,
            float baseline,
            float alpha,
            long start,
            long duration) {
        CharPath path = new CharPath(0.f, 0.f, 1.f, 1.f, 0.f, (short) 255);
        if (nativeGetCharPathInfo2(
                        mPath,
                        charIdx,
                        centerX,
                        centerY,
                        w,
                        h,
                        baseline,
                        alpha,
                        start,
                        duration,
                        path)
                == true) {
            return path;
        }

        return null;
    }

    /**
     * Native handle owned by this object; it is 0 after release.
     */
    private long mPath;
    @Keep private int mCharNumber;

    private String mPathName = null;
    private int mPathNumber;
    private int mLineNumber;
    private int mWordNumber;

    private native boolean nativeSetLoopDuration(long pathHandle, long duration);

    private native boolean nativeInitialize(
            long pathHandle, int lineNum, int wordNum, long charNum);

    private native void nativePrepare(long pathHandle, float usedTime);

    private native void nativeRelease(long pathHandle);

    private native boolean nativeSetLineNum(long pathHandle, int lineNum);

    private native boolean nativeSetWordNum(long pathHandle, int wordNum);

    private native boolean nativeSetCharNum(long pathHandle, int charNum);

    private native boolean nativeSetTitleRect(long pathHandle, float[] rectValues, float degree);

    private native boolean nativeSetHighlightRegion(long pathHandle, float[] hlregionValues);

    private native boolean nativeSetLineInfo(
            long pathHandle,
            int lineIndex,
            int charStartIndex,
            int charEndIndex,
            int wordStartIndex,
            int wordEndIndex);

    private native boolean nativeSetCharInfo(long pathHandle, int charIdx, CharInfo info);

    private native void nativeConfigLoopBehavior(long pathHandle, boolean resetOnEnd);

    private native boolean nativeIsAlphaModificationAnimation(long pathHandle);

    private native boolean nativeIsCharacterAnimation(long pathHandle);

    private native boolean nativeIsCaretAnimation(long pathHandle);

    private native boolean nativeIsLoopAnimation(long pathHandle);

    private native char nativeGetCaretChar(long pathHandle);

    private native boolean nativeGetCharPathInfo(
            long pathHandle, int lineIdx, int wordIdx, float charIdx, CharPath path);

    private native boolean nativeGetCharPathInfo2(
            long pathHandle,
            int charIdx,
            float centerX,
            float centerY,
            float w,
            float h,
            float baseline,
            float alpha,
            long start,
            long duration,
            CharPath path);
}
