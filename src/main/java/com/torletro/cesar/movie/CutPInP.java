/*
 * Holds a picture-in-picture cut's blending effect, in and out transitions, and in, loop and out
 * animations. The transition setters check that the in and out durations together fit the cut's
 * span. They then rebuild an animation effect whose GLFX parameters carry the transition names and
 * their share of the span. The animation setters store only names and durations.
 * getPiPAnimationEffect turns these into a PiPAnimationEffect on each call. The cut's start and
 * end times must be set before the transitions, because both the checks and the progress values
 * divide by that span.
 */
package com.torletro.cesar.movie;

import android.util.Log;

import animation.PiPAnimationEffect;

import com.torletro.cesar.glfxmanager.GLFXManager;

import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.GlfxEffect;
import glfx.param.SelectionParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This cut is for PiP additional effect, include transition/animation/blending effects.
 */
public class CutPInP extends Cut
{
    private static final String TAG = CutPInP.class.getSimpleName();
    private static final boolean DEBUG_LOG = false;

    private static void debugLog(String format, Object... args) { if(DEBUG_LOG) Log.i(TAG, String.format(Locale.US, format, args)); }
    private static void debugError(String format, Object... args) { Log.e(TAG, String.format(Locale.US, format, args)); }

    private Effect mBlendingEffect = null;
    /**
     * Created lazily by ensureAnimationEffectCreated and dropped again when no transition with a
     * positive duration is left.
     */
    private Effect mAnimationEffect = null; // include "inTransition", "outTransition"
    private String mInTxName = null;
    private long mInTxDuration = 0L;
    private String mOutTxName = null;
    private long mOutTxDuration = 0L;
    private String mInAnimationName = null;
    private long mInAnimationDuration = 0L;
    private String mLoopAnimationName = null;
    private long mLoopAnimationDuration = 0L;
    private String mOutAnimationName = null;
    private long mOutAnimationDuration = 0L;

    public void setBlendingEffect(Effect effect)
    {
        mBlendingEffect = effect;
    }

    public void setAnimationGLFX(GlfxEffect glfx)
    {
        ensureAnimationEffectCreated(glfx);
    }

    /**
     * Set in transition.
     * @param txName name of transition
     * @param txDuration duration of transition
     * @return success or fail
     */
    public boolean setInTxAnimation(String txName, long txDuration)
    {
        // The new in duration plus the existing out duration must not exceed the span; equality
        // passes. For example, with a span of 10000 and an out of 4000, an in of 6000 is accepted
        // and 7000 is rejected. A rejected call changes nothing.
        if (mOutTxDuration + txDuration > (mEndTime - mStartTime))
        {
            debugError("setInTxAnimation (%s, %d), out of cut duration", txName, txDuration);
            return false;
        }
        debugLog("setInTxAnimation (%s, %d)", txName, txDuration);
        mInTxName = txName;
        mInTxDuration = txDuration;
        updateTxAnimationEffect();

        return true;
    }

    /**
     * Set out transition.
     * @param txName name of transition
     * @param txDuration duration of transition
     * @return success or fail
     */
    public boolean setOutTxAnimation(String txName, long txDuration)
    {
        // The same check as the in transition, with the roles swapped: the existing in duration
        // plus the new out duration must fit the span.
        if (mInTxDuration + txDuration > (mEndTime - mStartTime))
        {
            debugError("setOutTxAnimation (%s, %d), out of cut duration", txName, txDuration);
            return false;
        }
        debugLog("setOutTxAnimation (%s, %d)", txName, txDuration);
        mOutTxName = txName;
        mOutTxDuration = txDuration;
        updateTxAnimationEffect();

        return true;
    }

    /**
     * Set in PiP animation
     * @param animationName name of animation
     * @param animationDuration duration of animation
     * @return success or fail
     */
    public boolean setInPiPAnimation(String animationName, long animationDuration)
    {
        // The same fit check as the transitions, applied to the animation durations. These setters
        // never touch mAnimationEffect.
        if (mOutAnimationDuration + animationDuration > (mEndTime - mStartTime))
        {
            debugError("setInPiPAnimation (%s, %d), out of cut duration", animationName, animationDuration);
            return false;
        }
        debugLog("setInPiPAnimation (%s, %d)", animationName, animationDuration);
        mInAnimationName = animationName;
        mInAnimationDuration = animationDuration;

        return true;
    }

    /**
     * Set out PiP animation
     * @param animationName name of animation
     * @param animationDuration duration of animation
     * @return success or fail
     */
    public boolean setOutPiPAnimation(String animationName, long animationDuration)
    {
        if (mInAnimationDuration + animationDuration > (mEndTime - mStartTime))
        {
            debugError("setOutPiPAnimation (%s, %d), out of cut duration", animationName, animationDuration);
            return false;
        }
        debugLog("setOutPiPAnimation (%s, %d)", animationName, animationDuration);
        mOutAnimationName = animationName;
        mOutAnimationDuration = animationDuration;

        return true;
    }

    /**
     * set loop PiP animation
     * @param animationName name of animation
     * @param animationDuration duration of animation
     * @return success or fail
     */
    public boolean setLoopPiPAnimation(String animationName, long animationDuration)
    {
        // A loop animation has no fit check and is always accepted.
        debugLog("setLoopPiPAnimation (%s, %d)", animationName, animationDuration);
        mLoopAnimationName = animationName;
        mLoopAnimationDuration = animationDuration;
        return true;
    }

    /**
     * LayerCreator's form of setInPiPAnimation: the effect's GLFX names the animation and its
     * time range gives the duration.
     */
    public boolean setInAnimationEffect(Effect effect)
    {
        // The duration is the effect's own end time minus its start time, so an effect running
        // from 1000 to 3000 asks for 2000.
        return setInPiPAnimation(effect.getGLFX().getName(), effect.getEndTime() - effect.getStartTime());
    }

    /** LayerCreator's form of setOutPiPAnimation, as setInAnimationEffect. */
    public boolean setOutAnimationEffect(Effect effect)
    {
        return setOutPiPAnimation(effect.getGLFX().getName(), effect.getEndTime() - effect.getStartTime());
    }

    public Effect getBlendingEffect()
    {
        return mBlendingEffect;
    }

    public Effect getAnimationEffect()
    {
        return mAnimationEffect;
    }

    public PiPAnimationEffect getPiPAnimationEffect()
    {
        PiPAnimationEffect pipAM = null;
        if (hasPiPAnimation())
        {
            PiPAnimationEffect.Builder builder = new PiPAnimationEffect.Builder();
            // In and out entries are added only when their duration is positive. A loop entry is
            // added even when its duration is 0.
            if (mInAnimationName != null && mInAnimationDuration > 0)
            {
                builder.add(mInAnimationName).duration = mInAnimationDuration;
            }
            if (mOutAnimationName != null && mOutAnimationDuration > 0)
            {
                builder.add(mOutAnimationName).duration = mOutAnimationDuration;
            }
            if (mLoopAnimationName != null)
            {
                PiPAnimationEffect.LoopAnimation loopPiPAm = builder.add(mLoopAnimationName);
                loopPiPAm.duration = mLoopAnimationDuration;
            }

            // The builder itself is returned as the effect, so each call produces a new object.
            // The result is null when hasPiPAnimation is false.
            pipAM = builder;
        }

        return pipAM;
    }

    public boolean hasPiPAnimation()
    {
        // Must stay in step with the conditions inside getPiPAnimationEffect, or that method could
        // return an object with no entries.
        return ((mInAnimationName != null && mInAnimationDuration > 0) || mLoopAnimationName != null || (mOutAnimationName != null && mOutAnimationDuration > 0));
    }

    private void updateTxAnimationEffect()
    {
        // A transition counts only when it has both a name and a positive duration. A
        // zero-duration transition is treated as absent.
        boolean inTx = (mInTxName != null && mInTxDuration > 0);
        boolean outTx = (mOutTxName != null && mOutTxDuration > 0);

        if(!inTx && !outTx)
        {
            // With no transition left, the whole effect is dropped, including any GLFX supplied
            // earlier through setAnimationGLFX.
            releaseAnimationEffect();
        }
        else
        {
            ensureAnimationEffectCreated();

            GlfxEffect animationGLFX = mAnimationEffect.mGLFX;
            String temporaryGLFXName;
            float defaultValue;
            float temporaryEndAnimationStartTime = 0.0f;
            EffectParam animationEffectParam = null;
            if(inTx)
            {
                temporaryGLFXName = mInTxName;
                EffectParam selectionParam = new SelectionParam(0, (new String[]{temporaryGLFXName}));
                selectionParam.name = "inTransitionGLFX";
                animationGLFX.addParameter(selectionParam);

                defaultValue = 1.0f;
                // Float division gives the in transition's share of the span. For example, an in
                // of 2000 in a span of 10000 gives 0.2.
                temporaryEndAnimationStartTime = (float)mInTxDuration / (mEndTime - mStartTime);
                animationEffectParam = new FloatParam(defaultValue, 0.0f, temporaryEndAnimationStartTime);
                animationEffectParam.name = "inAnimationEndProgress";
                animationGLFX.addParameter(animationEffectParam);
            }
            else
            {
                // Removing the in parameters keeps a transition that was cleared from lingering in
                // the GLFX.
                animationGLFX.removeParameter("inTransitionGLFX");
                animationGLFX.removeParameter("inAnimationEndProgress");
            }

            if(outTx)
            {
                temporaryGLFXName = mOutTxName;
                EffectParam selectionParam2 = new SelectionParam(0, (new String[]{temporaryGLFXName}));
                selectionParam2.name = "outTransitionGLFX";
                animationGLFX.addParameter(selectionParam2);

                defaultValue = 1.0f;
                temporaryEndAnimationStartTime = (float)mOutTxDuration / (mEndTime - mStartTime);
                // The out value is measured from the end. For example, an out of 3000 in a span of
                // 10000 gives 1 - 0.3 = 0.7.
                animationEffectParam = new FloatParam(defaultValue, 0.0f, 1.0f - temporaryEndAnimationStartTime);
                animationEffectParam.name = "outAnimationStartProgress";
                animationGLFX.addParameter(animationEffectParam);
            }
            else
            {
                animationGLFX.removeParameter("outTransitionGLFX");
                animationGLFX.removeParameter("outAnimationStartProgress");
            }
        }
    }

    private void ensureAnimationEffectCreated()
    {
        ensureAnimationEffectCreated(null);
    }

    private void ensureAnimationEffectCreated(GlfxEffect glfx)
    {
        if(mAnimationEffect == null)
        {
            mAnimationEffect = new Effect();
            if(glfx == null)
            {
                // Without a supplied GLFX, the shared "AnimationFx" effect is created from the
                // GLFX manager.
                GlfxEffect animationFxEffect = GLFXManager.createEffect("private_", "AnimationFx");
                mAnimationEffect.setGLFX(animationFxEffect);
            }
            else
            {
                mAnimationEffect.setGLFX(glfx);
            }

            // The effect's times are copied only when it is first created, so later changes to the
            // cut's times do not reach it here.
            mAnimationEffect.setStartTime(mStartTime);
            mAnimationEffect.setEndTime(mEndTime);
        }
        else if(glfx != null)
        {
            mAnimationEffect.setGLFX(glfx);
        }
    }

    private void releaseAnimationEffect()
    {
        if(mAnimationEffect != null)
        {
            mAnimationEffect = null;
        }
    }

    /**
     * @param aId  目前無用。
     * @return  空的list（沒有任何元素）。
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
        return "[CutPInP "+hashCode()+"]";
    }
}
