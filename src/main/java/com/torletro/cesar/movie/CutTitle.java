package com.torletro.cesar.movie;

import java.util.ArrayList;
import java.util.List;

/**
 * 透過此物件來產生文字。
 */
public class CutTitle extends Cut
{
    private EffectMask mMaskEffect = null;

    private CutBackground mAPNGBackgroundCut = null;

    /**
     * 加入文字和圖與文字做融合的特效。
     *
     * @param aEffect 圖與文字特效。
     */
    public void setMaskEffect(EffectMask aEffect)
    {
        mMaskEffect = aEffect;
    }

    public void addAPNGBackgroundCut(CutBackground aCut)
    {
        mAPNGBackgroundCut = aCut;
    }

    /**
     * Always false, so a title cut is never merged with another cut.
     */
    @Override
    public boolean isCompatible(Cut aCutToSplit)
    {
        // a title cut is never compatible with another cut
        return false;
    }

    /**
     * 提供要的EffectMask特效物件。
     *
     * @return 圖與文字做融合的特效物件。
     * @see EffectMask
     */
    public EffectMask getMaskEffect()
    {
        return mMaskEffect;
    }

    public CutBackground getAPNGBackgroundCut()
    {
        return mAPNGBackgroundCut;
    }

    /**
     * @param aId
     *            目前無用。
     * @return 目前回傳空的。
     */

    @Override
    public List<String> detailedInformation(int aId)
    {
        List<String> aDetailedInformation = new ArrayList<String>();

        return aDetailedInformation;
    }

    @Override
    public String toString()
    {
        return "[CutTitle "+hashCode()+"]";
    }
}
