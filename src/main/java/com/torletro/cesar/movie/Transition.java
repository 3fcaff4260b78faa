package com.torletro.cesar.movie;

import glfx.param.FloatParam;
import glfx.param.GlfxEffect;

import java.util.ArrayList;
import java.util.List;

public class Transition {

	/**
	 * @return true if glfx is the "NoTransition" effect.
	 */
	public static boolean isNoTransition(GlfxEffect glfx) {
		// Both the ID "0" and the name must match; matching either one alone is not enough.
		return (glfx != null) && "0".equals(glfx.getID()) && "NoTransition".equals(glfx.getName());
	}

	private List<Cut> mCutList;
    private GlfxEffect mGLFX;
    /**
     * The start time on timeline.
     */
    private long mStartTime;
    /**
     * The end time on timeline.
     */
    private long mEndTime;

	public List<String> detailedInformation(int indent) {
		return new ArrayList<String>();
	}

	public List<Cut> getCutList() {
		return mCutList;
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

    public String getName() {
    	// Uses the identity hash together with the name, so two instances of the same effect can
    	// still be told apart in logs.
    	return "[GLFX " + ((mGLFX != null) ?mGLFX.hashCode() +" "+ mGLFX.getName() : "No Effect") + "]";
    }

    /**
     * @return The start time on timeline.
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Maps the percentage parameter linearly from startVal at progress 0 to endVal at progress 1.
     * For example, startVal 0.2 and endVal 0.8 give offset 0.2 and range 0.6. Calling it
     * repeatedly adds more keyframes. It does nothing without a GLFX or without that parameter.
     */
    public void setBoundEffect(float startVal, float endVal){
    	if(mGLFX != null){
    		// The cast throws if the parameter exists but is not a FloatParam.
    		FloatParam param = (FloatParam)mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
    		if(param != null){
    			param.offset = startVal;
    			param.range = endVal - startVal;

    			param.addKeyFrame(0.0f, startVal);
    			param.addKeyFrame(1.0f, endVal);
    		}
    	}
    }

	/**
	 * Cuts in this list are expected to be in one of the layer's tracks, as MovieValidator checks.
	 */
	public void setCutList(List<Cut> cutList) {
		this.mCutList = cutList;
	}

	/**
     * @param endTime The end time on timeline.
     */
    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

	public void setGLFX(GlfxEffect glfx) {
		this.mGLFX = glfx;
	}

	/**
     * @param startTime The start time on timeline.
     */
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

	@Override
	public String toString() {
		return "[Transition "+hashCode()+"]";
	}

}
