package com.torletro.cesar.movie;

/**
 * A mask effect: its GLFX masks the cut with a texture, an image or a video. For a video the mark
 * in and out times select the part of it that is used.
 */
public class EffectMask extends Effect {
    private Media mMaskTexture;
    private long mMarkInTime;
    private long mMarkOutTime;
    private boolean mEaseIn;
    private boolean mEaseOut;
    /**
     * The cut made from the mask texture by SegmentParser, reused for later segments.
     */
    private CutMaskTexture mMaskTextureCut;

    @Override
    public Effect copy() {
        EffectMask effect = new EffectMask();
        copyTo(effect);
        effect.mMaskTexture = mMaskTexture;
        effect.mMarkInTime = mMarkInTime;
        effect.mMarkOutTime = mMarkOutTime;
        effect.mEaseIn = mEaseIn;
        effect.mEaseOut = mEaseOut;
        return effect;
    }

    public void addMaskTextureCut(CutMaskTexture cut) {
        mMaskTextureCut = cut;
    }

    public CutMaskTexture getMaskTextureCut() {
        return mMaskTextureCut;
    }

    public Media getMaskTexture() {
        return mMaskTexture;
    }

    public long getMarkInTime() {
        return mMarkInTime;
    }

    public long getMarkOutTime() {
        return mMarkOutTime;
    }

    public boolean isEaseIn() {
        return mEaseIn;
    }

    public boolean isEaseOut() {
        return mEaseOut;
    }

    public void setMarkInTime(long markInTime) {
        mMarkInTime = markInTime;
    }

    public void setMarkOutTime(long markOutTime) {
        mMarkOutTime = markOutTime;
    }

    /**
     * A new texture drops the cut made from the old one.
     */
    public void setMaskTexture(Media maskTexture) {
        mMaskTexture = maskTexture;
        mMaskTextureCut = null;
    }
}
