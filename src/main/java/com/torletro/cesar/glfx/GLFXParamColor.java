package com.torletro.cesar.glfx;

import android.opengl.GLES20;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import glfx.param.EffectParam;
import glfx.param.KeyFrameTimeline;
import glfx.param.ParamBinding;

public class GLFXParamColor extends EffectParam {
    private static final String TAG = GLFXParamColor.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Color mColor; // Default color
    private KeyFrameTimeline<Color> mKeyFrameList; // Key frames

    public GLFXParamColor(int alpha, int red, int green, int blue) {
        this(alpha, red, green, blue, ParamType.COLOR.code);
    }

    public GLFXParamColor(int alpha, int red, int green, int blue, int type) {
        super(type);

        mKeyFrameList = new KeyFrameTimeline<>();
        mColor = new Color(alpha, red, green, blue);
        // New parameters start in LINEAR mode, so applyProgress and evaluateValue use key frames
        // whenever any exist.
        progressMode = ProgressMode.LINEAR.toString();
        // The list was just created, so this clear has no effect on an empty list.
        mKeyFrameList.clear();

        debugLog(getIdentityMessage());
    }

    public GLFXParamColor(GLFXParamColor param) {
        super(param);

        mKeyFrameList = new KeyFrameTimeline<>();
        // The current default color, the progress mode and the key frames are copied from the
        // source.
        mColor = new Color(param.mColor);
        progressMode = param.progressMode;
        mKeyFrameList.clear();

        // Copy all key frames
        for (int idx = 0; idx < param.mKeyFrameList.size(); ++idx) {
            float time = param.mKeyFrameList.<Float>getKeyAt(idx);
            KeyFrameTimeline.KeyFrame fullData = param.mKeyFrameList.getKeyFrame(idx);
            // Each key frame color is deep-copied so the copy and the source never share mutable
            // Color objects. Progress and easing values are primitives and are copied by value.
            Color data = new Color((Color) fullData.value);
            mKeyFrameList.putKeyFrame(time, data, fullData.easeInEnabled,
                    fullData.easeInX, fullData.easeInY, fullData.easeOutEnabled,
                    fullData.easeOutX, fullData.easeOutY);
        }

        debugLog(getIdentityMessage());
    }

    public GLFXParamColor(Map<String, Object> map) {
        super(map);

        // Initialize
        mKeyFrameList = new KeyFrameTimeline<>();
        // On a null map, mColor stays null and mProgressMode is not set here. Later getters and
        // evaluateValue would then fail on mColor.
        if (map == null) {
            debugError("GLFXParamColor(map): invalid input");
            return;
        }

        // The unboxing casts require all four channel entries to be present as Integers. A missing
        // entry throws a NullPointerException, and a different boxed type throws a
        // ClassCastException.
        mColor = new Color(
                (int)map.get("mAlpha"),
                (int)map.get("mRed"),
                (int)map.get("mGreen"),
                (int)map.get("mBlue"));
        progressMode = ProgressMode.LINEAR.toString();
        mKeyFrameList.clear();

        // Copy all keyframes
        Float key;
        Color value;
        int kfIndex = 0;
        String kfString = "KeyFrame";
        // Key frames are read at consecutive indexes starting at 0. The loop stops at the first
        // index missing either its progress or its color, so any entries after a gap are ignored.
        // This matches the layout that toMap writes.
        while (true) {
            // The progress must be stored as a Float, and the color entry must be a Color object,
            // not separate channels. Anything else throws a ClassCastException.
            key = (Float)map.get("Progress" + kfIndex);
            if (key == null) {
                break;
            }
            value = (Color)map.get(kfString + kfIndex);
            if (value == null) {
                break;
            }
            // With easing control value
            mKeyFrameList.putKeyFrame(key, value,
                    map.containsKey("EaseInEnabled" + kfIndex) ? (boolean)map.get("EaseInEnabled" + kfIndex):false,
                    map.containsKey("EaseInCtrlValueX" + kfIndex) ? (float)map.get("EaseInCtrlValueX" + kfIndex):0f,
                    map.containsKey("EaseInCtrlValueY" + kfIndex) ? (float)map.get("EaseInCtrlValueY" + kfIndex):0f,
                    map.containsKey("EaseOutEnabled" + kfIndex) ? (boolean)map.get("EaseOutEnabled" + kfIndex):false,
                    map.containsKey("EaseOutCtrlValueX" + kfIndex) ? (float)map.get("EaseOutCtrlValueX" + kfIndex):0f,
                    map.containsKey("EaseOutCtrlValueY" + kfIndex) ? (float)map.get("EaseOutCtrlValueY" + kfIndex):0f);
            ++kfIndex;
        }

        debugLog(getIdentityMessage());
    }

    private static void debugError(String fmt, Object...args) {
        // Errors are always logged, while debugLog output is compiled out unless DEBUG is true.
        Log.e(TAG, String.format(Locale.US, fmt, args));
    }

    private static void debugLog(String fmt, Object...args) {
        if (DEBUG) {
            Log.d(TAG, String.format(Locale.US, fmt, args));
        }
    }

    /***************************************************************************
    /* KeyFrame function
    /***************************************************************************
    /**
     * Clear all the key frames.
     */
    public void clearKeyFrames() {
        mKeyFrameList.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EffectParam copy() {
        return new GLFXParamColor(this);
    }


    protected List<String> detailedKeyFrameInformation(int idx) {
        // mKeyFrameList is assigned in every constructor before any early return, so this check
        // only matters if a subclass clears the field.
        if (mKeyFrameList != null) {
            return java.util.Collections.singletonList(String.valueOf(mKeyFrameList.getKeyFrame(idx)));
        }
        return null;
    }

    /**
     * Evaluate the color value at the given progress.</p>
     * 1. If progress mode is {@link Interpolation#NONE}, returns the current value.</p>
     * 2. If progress mode is {@link Interpolation#LINEAR}, returns the interpolated
     *    value among key frames according to the progress. </p>
     *    The current value is returned if there is no key frame.
     * @param progress The time between 0.0 and 1.0.
     */
    public Color evaluateValue(float progress) {
        // Interpolation none - No need to set the same value at the same time.
        if (progressMode.equals(ProgressMode.NONE.toString())) {
            // Returns the live default color rather than a copy, so callers that mutate it change
            // this parameter.
            return mColor;
        }

        // No key frame
        if (mKeyFrameList.size() == 0) {
            return mColor;
        }

        // Linear interpolation
        KeyFrameTimeline.InterpolatedValue<Color> interpolatedResult = mKeyFrameList.sample(progress);
        // When only one neighbor key frame exists, the other side is null. The non-null side is
        // returned directly, which is the stored key frame object itself, not a copy, so a caller
        // that mutates the result changes that key frame.
        Color prevColor = interpolatedResult.lowerValue; // Color before ratio change
        Color nextColor = interpolatedResult.upperValue; // Color after ratio change

        if (prevColor == null) {
            return nextColor;
        } else if (nextColor == null) {
            return prevColor;
        } else {
            // Interpolate color at this ratio
            return new Color(prevColor, nextColor, interpolatedResult.getFraction());
        }
    }

    /**
     * Get the alpha of this color parameter.
     */
    public int getAlpha() {
        return mColor.alpha;
    }

    /**
     * Get the blue of this color parameter.
     */
    public int getBlue() {
        return mColor.blue;
    }

    public Color getColor(){
        return mColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParamBinding createBinding() {
        // The channels are normalized to 0..1 when the handler is created and again on each
        // updateProgress. doWork uploads those cached values, not mColor directly, so changes to
        // mColor only reach the shader after updateProgress runs. For example, alpha 128 becomes
        // 128 / 255, about 0.502.
        return new ParamBinding(glName) {
            float a = (float) getAlpha()/255;
            float r = (float) getRed()/255;
            float g = (float) getGreen()/255;
            float b = (float) getBlue()/255;

            @Override
            public void load(boolean isUseExternal) {
                return;
            }

            @Override
            public void unbind(){
                a = (float)getAlpha()/255.0f;
                r = (float)getRed()/255.0f;
                g = (float)getGreen()/255.0f;
                b = (float)getBlue()/255.0f;
            }

            @Override
            public void bind(int programId) {
                int glColorId = GLES20.glGetUniformLocation(programId, name);
                // The uniform is sent in r, g, b, a order, while this class stores and takes
                // channels as alpha, red, green, blue.
                GLES20.glUniform4f(glColorId, r, g, b, a);
            }

            @Override
            public void release() {
                return;
            }
        };
    }
    /**
     * Get the green of this color parameter.
     */
    public int getGreen() {
        return mColor.green;
    }

    /**
     * {@inheritDoc}
     */

    protected String getIdentityMessage() {
        return String.format(Locale.US, "[GLFXParamColor(%d) %s, value (%d, %d, %d, %d), adjustable %b]",
                dataType, name, mColor.alpha, mColor.red, mColor.green, mColor.blue, adjustable);
    }

    /**
     * Get the key frame count.
     */
    public int getKeyFrameCount() {
        return mKeyFrameList.size();
    }

    /**
     * Get the color at the specific key frame index.
     * @param index The specific key frame index.
     */
    public Color getKeyFrameData(int index) {
        return mKeyFrameList.getValue(index);
    }

    /**
     * Get the full data at the specific key frame index.
     * @param index The specific key frame index.
     */
    public KeyFrameTimeline.KeyFrame getKeyFrameFullData(int index) {
        return mKeyFrameList.getKeyFrame(index);
    }

    /**
     * Get the progress aka time at the specific key frame index.
     * @param index The specific key frame index.
     */
    public float getKeyFrameProgress(int index) {
        return mKeyFrameList.<Float>getKeyAt(index);
    }

    /**
     * Get the red of this color parameter.
     */
    public int getRed() {
        return mColor.red;
    }

    /**
     * Get the parameter type.
     */
    @Override
    public ParamType getType() {
        return ParamType.COLOR;
    }

    /***************************************************************************
    /* KeyFrame function
    /***************************************************************************
    /**
     * Remove the key frame at the given progress.
     * @param progress The specified progress.
     */
    public void removeKeyFrame(float progress) {
        synchronized (mKeyFrameList) {
            // Keys are Floats here, which KeyFrameTimeline.removeKeyFrame(Long) cannot compare.
            mKeyFrameList.keyFrames.remove(progress);
            mKeyFrameList.invalidateCaches();
        }
    }

    /**
     * Set the alpha of this color parameter.
     * @param alpha The value from 0 to 255.
     */
    public void setAlpha(int alpha) {
        mColor.alpha = alpha;
    }

    /**
     * Set the blue of this color parameter.
     * @param blue The value from 0 to 255.
     */
    public void setBlue(int blue) {
        mColor.blue = blue;
    }

    /**
     * Set the color of this color parameter.
     * @param color The color to copy the components from.
     */
    public void setColor(Color color){
        mColor.set(color);
    }

    /**
     * Set the green of this color parameter.
     * @param green The value from 0 to 255.
     */
    public void setGreen(int green) {
        mColor.green = green;
    }

    /**
     * Add or modify the key frame to the given progress.</p>
     * If a key frame is not existed at this progress, create a new key frame.
     * Otherwise, modify the key frame.
     * @param progress The given progress.
     * @param alpha The given alpha.
     * @param red The given red.
     * @param green The given green.
     * @param blue The given blue.
     */
    public void setKeyFrame(float progress, int alpha, int red, int green, int blue) {
        // Channel values are stored as given. No range check against 0..255 is done here or in the
        // setters.
        Color color = new Color(alpha, red, green, blue);
        mKeyFrameList.putValue(progress, color);
    }

    /**
     * Add or modify the key frame with color easing control value to the given progress.</p>
     * If a key frame is not existed at this progress, create a new key frame.
     * Otherwise, modify the key frame.
     * @param progress The given progress.
     * @param alpha The given alpha.
     * @param red The given red.
     * @param green The given green.
     * @param blue The given blue.
     * @param easeInEnabled Whether ease-in easing is enabled or not.
     * @param easeInCtrlValueX The ease-in easing control value on X direction.
     * @param easeInCtrlValueY The ease-in easing control value on Y direction.
     * @param easeOutEnabled Whether ease-out easing is enabled or not.
     * @param easeOutCtrlValueX The ease-out easing control value on X direction.
     * @param easeOutCtrlValueY The ease-out easing control value on Y direction.
     */
    public void setKeyFrame(float progress, int alpha, int red, int green, int blue,
                            boolean easeInEnabled, float easeInCtrlValueX, float easeInCtrlValueY,
                            boolean easeOutEnabled, float easeOutCtrlValueX, float easeOutCtrlValueY) {
        Color color = new Color(alpha, red, green, blue);
        mKeyFrameList.putKeyFrame(progress, color,
                easeInEnabled, easeInCtrlValueX, easeInCtrlValueY,
                easeOutEnabled, easeOutCtrlValueX, easeOutCtrlValueY);
    }


    /**
     * Add or modify the key frame with value easing control value to the given progress.</p>
     * If a key frame is not existed at this progress, create a new key frame.
     * Otherwise, modify the key frame.
     * @param progress The given progress.
     * @param alpha The given alpha.
     * @param red The given red.
     * @param green The given green.
     * @param blue The given blue.
     * @param easeInEnabled Whether ease-in easing is enabled or not.
     * @param easeInCtrlValueX The ease-in easing control value.
     * @param easeOutEnabled Whether ease-out easing is enabled or not.
     * @param easeOutCtrlValueX The ease-out easing control value.
     */
    public void setKeyFrame(float progress, int alpha, int red, int green, int blue,
                            boolean easeInEnabled, float easeInCtrlValueX,
                            boolean easeOutEnabled, float easeOutCtrlValueX) {
        Color color = new Color(alpha, red, green, blue);
        mKeyFrameList.putKeyFrameSingleEase(progress, color,
                easeInEnabled, easeInCtrlValueX, easeOutEnabled, easeOutCtrlValueX);
    }

    /***************************************************************************
    /* KeyFrame function
    /***************************************************************************
    /**
     * Add or modify the key frame with color to the given progress.</p>
     * If a key frame is not existed at this progress, create a new key frame.
     * Otherwise, modify the key frame.
     * @param progress The given progress.
     * @param data The given color data.
     */
    public void setKeyFrame(float progress, Color data) {
        // The caller's color is copied, so later changes to the argument do not alter the stored
        // key frame.
        Color object = new Color(data);
        mKeyFrameList.putValue(progress, object);
    }

    /**
     * Add or modify the key frame with color and easing control value to the given progress.</p>
     * If a key frame is not existed at this progress, create a new key frame.
     * Otherwise, modify the key frame.
     * @param progress The given progress.
     * @param data The given color data.
     * @param easeInEnabled Whether ease-in easing is enabled or not.
     * @param easeInCtrlValueX The ease-in easing control value on X direction.
     * @param easeInCtrlValueY The ease-in easing control value on Y direction.
     * @param easeOutEnabled Whether ease-out easing is enabled or not.
     * @param easeOutCtrlValueX The ease-out easing control value on X direction.
     * @param easeOutCtrlValueY The ease-out easing control value on Y direction.
     */
    public void setKeyFrame(float progress, Color data,
                            boolean easeInEnabled, float easeInCtrlValueX, float easeInCtrlValueY,
                            boolean easeOutEnabled, float easeOutCtrlValueX, float easeOutCtrlValueY) {
        Color object = new Color(data);
        mKeyFrameList.putKeyFrame(progress, object,
                easeInEnabled, easeInCtrlValueX, easeInCtrlValueY,
                easeOutEnabled, easeOutCtrlValueX, easeOutCtrlValueY);
    }


    /**
     * Add or modify the key frame with color and easing control value to the given progress.</p>
     * If a key frame is not existed at this progress, create a new key frame.
     * Otherwise, modify the key frame.
     * @param progress The given progress.
     * @param data The given color data.
     * @param easeInEnabled Whether ease-in easing is enabled or not.
     * @param easeInCtrlValueX The ease-in easing control value.
     * @param easeOutEnabled Whether ease-out easing is enabled or not.
     * @param easeOutCtrlValueX The ease-out easing control value.
     */
    public void setKeyFrame(float progress, Color data,
                            boolean easeInEnabled, float easeInCtrlValueX,
                            boolean easeOutEnabled, float easeOutCtrlValueX) {
        Color object = new Color(data);
        mKeyFrameList.putKeyFrameSingleEase(progress, object,
                easeInEnabled, easeInCtrlValueX, easeOutEnabled, easeOutCtrlValueX);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyProgress(float progress) {
        // Interpolation none - No need to set the same value at the same time.
        if (progressMode.equals(ProgressMode.NONE.toString())) {
            return;
        }

        // No key frame
        if (mKeyFrameList.size() == 0) {
            return;
        }

        // Linear interpolation
        KeyFrameTimeline.InterpolatedValue<Color> interpolatedResult =
                mKeyFrameList.sample(progress);
        Color prevColor = interpolatedResult.lowerValue; // Color before ratio change
        Color nextColor = interpolatedResult.upperValue; // Color after ratio change

        // Copies the neighbor's components into mColor instead of replacing the reference, so
        // mColor never aliases a key frame's data.
        if (prevColor == null) {
            mColor.set(nextColor);

        } else if (nextColor == null) {
            mColor.set(prevColor);

        } else {
            // Interpolate color at this ratio
            mColor.interpolate(prevColor, nextColor, interpolatedResult.getFraction());

        }
    }

    /**
     * Set the red of this color parameter.
     * @param red The value from 0 to 255.
     */
    public void setRed(int red) {
        mColor.red = red;
    }

    /**
     * {@inheritDoc}
     */

    public Map<String, Object> toMap() {
        Map<String, Object> map = new java.util.HashMap<String, Object>();
        // The base fields, under the keys EffectParam's map constructor reads.
        map.put("mDataType", dataType);
        map.put("mName", name);
        map.put("mGLName", glName);
        map.put("mGLType", glType.toString());
        map.put("mProgressMode", progressMode);
        map.put("mAdjustable", adjustable);
        map.put("mIsLink", linked);

        // Default color
        map.put("mAlpha", mColor.alpha);
        map.put("mRed", mColor.red);
        map.put("mGreen", mColor.green);
        map.put("mBlue", mColor.blue);

        // Key frames
        for (int idx = 0; idx < mKeyFrameList.size(); ++idx) {
            float key = mKeyFrameList.<Float>getKeyAt(idx);
            map.put("Progress" + idx, key);
            KeyFrameTimeline.KeyFrame fullData = mKeyFrameList.getKeyFrame(idx);
            Color value = (Color) fullData.value;
            // Stores the key frame's own Color object, not a copy, so the map shares it with this
            // parameter. The map constructor reads it back under the same key.
            map.put("KeyFrame" + idx, value);

            // Easing control value
            map.put("EaseInEnabled" + idx, fullData.easeInEnabled);
            map.put("EaseInCtrlValueX" + idx, fullData.easeInX);
            map.put("EaseInCtrlValueY" + idx, fullData.easeInY);
            map.put("EaseOutEnabled" + idx, fullData.easeOutEnabled);
            map.put("EaseOutCtrlValueX" + idx, fullData.easeOutX);
            map.put("EaseOutCtrlValueY" + idx, fullData.easeOutY);
        }
        return map;
    }

    @Override
    public String toText() {
        return getIdentityMessage();
    }

    @Override
    public List describeChildren(int nestLevel) {
        List<String> lines = new java.util.ArrayList<String>();
        for (int idx = 0; idx < mKeyFrameList.size(); ++idx) {
            lines.addAll(detailedKeyFrameInformation(idx));
        }
        return lines;
    }

    /**
     * Sends this parameter's current color to a linked color parameter.
     */
    @Override
    public void linkTo(EffectParam target) {
        if (target instanceof GLFXParamColor) {
            ((GLFXParamColor) target).setColor(mColor);
        }
    }

    public class Color {
        public int alpha;
        public int red;
        public int green;
        public int blue;

        Color(int alpha, int red, int green, int blue) {
            this.alpha = alpha;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        Color(Color other) {
            this.alpha = other.alpha;
            this.red = other.red;
            this.green = other.green;
            this.blue = other.blue;
        }

        /**
         * Blends two colors per channel as color1 + (int)((color2 - color1) * ratio). The cast
         * truncates toward zero, so a rising channel rounds down and a falling one rounds up. For
         * example, red 10 to 20 at ratio 0.55 gives 10 + (int)5.5 = 15, and red 20 to 10 at 0.55
         * gives 20 + (int)(-5.5) = 15. Channels are not clamped, so a ratio outside 0..1 can give
         * values outside 0..255.
         */
        Color(Color color1, Color color2, float ratio) {
            alpha = color1.alpha + (int)((color2.alpha - color1.alpha) * ratio);
            red = color1.red + (int)((color2.red - color1.red) * ratio);
            green = color1.green + (int)((color2.green - color1.green) * ratio);
            blue = color1.blue + (int)((color2.blue - color1.blue) * ratio);
        }

        /**
         * Same per-channel formula as the blending constructor, but it writes into this instance.
         * That lets applyProgress update mColor in place without allocating.
         */
        public void interpolate(Color color1, Color color2, float ratio) {
            alpha = color1.alpha + (int)((color2.alpha - color1.alpha) * ratio);
            red = color1.red + (int)((color2.red - color1.red) * ratio);
            green = color1.green + (int)((color2.green - color1.green) * ratio);
            blue = color1.blue + (int)((color2.blue - color1.blue) * ratio);
        }

        public void set(Color other) {
            this.alpha = other.alpha;
            this.red = other.red;
            this.green = other.green;
            this.blue = other.blue;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "[Color (A %d, R %d, G %d, B %d)]", alpha, red, green, blue);
        }
    }
}
