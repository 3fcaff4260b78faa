package com.torletro.cesar.glfx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of a GLFX effect parameter: its data type, name in the effect, shader variable name, how
 * it moves between key frames (mProgressMode, an Interpolation name) and whether the user may
 * adjust it. toMap and the map constructor store these under the keys glfx.param.EffectParam
 * reads ("mDataType", "mName", "mGLName", "mProgressMode", "mAdjustable").
 */
public abstract class GLFXParameter {
    protected int mDataType;
    protected String mName;
    protected String mGLName;
    protected String mProgressMode = Interpolation.NONE.toString();
    public boolean adjustable;

    public GLFXParameter(int dataType) {
        mDataType = dataType;
    }

    public GLFXParameter(GLFXParameter other) {
        mDataType = other.mDataType;
        mName = other.mName;
        mGLName = other.mGLName;
        mProgressMode = other.mProgressMode;
        adjustable = other.adjustable;
    }

    public GLFXParameter(Map<String, Object> map) {
        if (map == null)
            return;
        if (map.get("mDataType") != null)
            mDataType = (Integer) map.get("mDataType");
        mName = (String) map.get("mName");
        mGLName = (String) map.get("mGLName");
        if (map.get("mProgressMode") != null)
            mProgressMode = map.get("mProgressMode").toString();
        if (map.get("mAdjustable") != null)
            adjustable = (Boolean) map.get("mAdjustable");
    }

    public abstract GLFXParameter copy();

    /** Lines describing the key frame at idx, or null when the parameter has no key frames. */
    protected abstract List<String> detailedKeyFrameInformation(int idx);

    public abstract GLSLHandler getGLSLHandler();

    /** One line naming the parameter and its value, for logs. */
    protected abstract String getIdentityMessage();

    public abstract CLParameterType getType();

    /** Moves the parameter's value to progress (0 to 1 over the effect). */
    public abstract void setProgress(float progress);

    public String getGLName() {
        return mGLName;
    }

    public String getProgressMode() {
        return mProgressMode;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mDataType", mDataType);
        map.put("mName", mName);
        map.put("mGLName", mGLName);
        map.put("mProgressMode", mProgressMode);
        map.put("mAdjustable", adjustable);
        return map;
    }
}
