package com.torletro.cesar.glfx;

import android.opengl.GLES20;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GLFXParamColor extends GLFXParameter {
    private static final String TAG = GLFXParamColor.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Color mColor; // Default color
    private KeyFrameList<Float, Color> mKeyFrameList; // Key frames

    public GLFXParamColor(int alpha, int red, int green, int blue) {
        this(alpha, red, green, blue, CLParameterType.COLOR.typeValue);
    }

    public GLFXParamColor(int alpha, int red, int green, int blue, int type) {
        super(type);

        mKeyFrameList = new KeyFrameList<>();
        mColor = new Color(alpha, red, green, blue);
        // New parameters start in LINEAR mode, so setProgress and evaluateValue use key frames
        // whenever any exist.
        mProgressMode = Interpolation.LINEAR.toString();
        // The list was just created, so this clear has no effect on an empty list.
        mKeyFrameList.clear();

        debugLog(getIdentityMessage());
    }

    public GLFXParamColor(GLFXParamColor param) {
        super(param);

        mKeyFrameList = new KeyFrameList<>();
        // Only the current default color and the key frames are copied. The progress mode is reset
        // to LINEAR here, rather than taken from the source.
        mColor = new Color(param.mColor);
        mProgressMode = Interpolation.LINEAR.toString();
        mKeyFrameList.clear();

        // Copy all key frames
        for (int idx = 0; idx < param.mKeyFrameList.size(); ++idx) {
            float time = param.mKeyFrameList.getTime(idx);
            KeyFrameList.KeyFrameData fullData = param.mKeyFrameList.getKeyFrameData(idx);
            // Each key frame color is deep-copied so the copy and the source never share mutable
            // Color objects. Progress and easing values are primitives and are copied by value.
            Color data = new Color((Color) fullData.mData);
            mKeyFrameList.addKeyFrame(time, data, fullData.mEaseInEnabled,
                    fullData.mEaseInCtrlValueX, fullData.mEaseInCtrlValueY, fullData.mEaseOutEnabled,
                    fullData.mEaseOutCtrlValueX, fullData.mEaseOutCtrlValueY);
        }

        debugLog(getIdentityMessage());
    }

    public GLFXParamColor(Map<String, Object> map) {
        super(map);

        // Initialize
        mKeyFrameList = new KeyFrameList<>();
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
        mProgressMode = Interpolation.LINEAR.toString();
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
            mKeyFrameList.addKeyFrame(key, value,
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
    public GLFXParameter copy() {
        return new GLFXParamColor(this);
    }

    @Override
    protected List<String> detailedKeyFrameInformation(int idx) {
        // mKeyFrameList is assigned in every constructor before any early return, so this check
        // only matters if a subclass clears the field.
        if (mKeyFrameList != null) {
            return mKeyFrameList.detailedInformation(idx);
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
        if (getProgressMode().equals(Interpolation.NONE.toString())) {
            // Returns the live default color rather than a copy, so callers that mutate it change
            // this parameter.
            return mColor;
        }

        // No key frame
        if (mKeyFrameList.size() == 0) {
            return mColor;
        }

        // Linear interpolation
        KeyFrameList<Float, Color>.KeyFrameResult interpolatedResult = mKeyFrameList.interpolate(progress);
        // When only one neighbor key frame exists, the other side is null. The non-null side is
        // returned directly, which is the stored key frame object itself, not a copy, so a caller
        // that mutates the result changes that key frame.
        Color prevColor = interpolatedResult.mPrevData; // Color before ratio change
        Color nextColor = interpolatedResult.mNextData; // Color after ratio change

        if (prevColor == null) {
            return nextColor;
        } else if (nextColor == null) {
            return prevColor;
        } else {
            // Interpolate color at this ratio
            return new Color(prevColor, nextColor, interpolatedResult.getRatio());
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
    public GLSLHandler getGLSLHandler() {
        // The channels are normalized to 0..1 when the handler is created and again on each
        // updateProgress. doWork uploads those cached values, not mColor directly, so changes to
        // mColor only reach the shader after updateProgress runs. For example, alpha 128 becomes
        // 128 / 255, about 0.502.
        return new GLSLHandler(getGLName()) {
            float a = (float) getAlpha()/255;
            float r = (float) getRed()/255;
            float g = (float) getGreen()/255;
            float b = (float) getBlue()/255;

            @Override
            public void init(boolean isUseExternal) {
                return;
            }

            @Override
            public void updateProgress(){
                a = (float)getAlpha()/255.0f;
                r = (float)getRed()/255.0f;
                g = (float)getGreen()/255.0f;
                b = (float)getBlue()/255.0f;
            }

            @Override
            public void doWork(int programId) {
                int glColorId = GLES20.glGetUniformLocation(programId, mGLName);
                // The uniform is sent in r, g, b, a order, while this class stores and takes
                // channels as alpha, red, green, blue.
                GLES20.glUniform4f(glColorId, r, g, b, a);
            }

            @Override
            public void doRelease() {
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
    @Override
    protected String getIdentityMessage() {
        return String.format(Locale.US, "[GLFXParamColor(%d) %s, value (%d, %d, %d, %d), adjustable %b]",
                mDataType, mName, mColor.alpha, mColor.red, mColor.green, mColor.blue, adjustable);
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
        return mKeyFrameList.getData(index);
    }

    /**
     * Get the full data at the specific key frame index.
     * @param index The specific key frame index.
     */
    public KeyFrameList.KeyFrameData getKeyFrameFullData(int index) {
        return mKeyFrameList.getKeyFrameData(index);
    }

    /**
     * Get the progress aka time at the specific key frame index.
     * @param index The specific key frame index.
     */
    public float getKeyFrameProgress(int index) {
        return mKeyFrameList.getTime(index);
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
    public CLParameterType getType() {
        return CLParameterType.COLOR;
    }

    /***************************************************************************
    /* KeyFrame function
    /***************************************************************************
    /**
     * Remove the key frame at the given progress.
     * @param progress The specified progress.
     */
    public void removeKeyFrame(float progress) {
        mKeyFrameList.removeKeyFrame(progress);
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
        mKeyFrameList.addKeyFrame(progress, color);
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
        mKeyFrameList.addKeyFrame(progress, color,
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
        mKeyFrameList.addKeyFrame(progress, color,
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
        mKeyFrameList.addKeyFrame(progress, object);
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
        mKeyFrameList.addKeyFrame(progress, object,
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
        mKeyFrameList.addKeyFrame(progress, object,
                easeInEnabled, easeInCtrlValueX, easeOutEnabled, easeOutCtrlValueX);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProgress(float progress) {
        // Interpolation none - No need to set the same value at the same time.
        if (getProgressMode().equals(Interpolation.NONE.toString())) {
            return;
        }

        // No key frame
        if (mKeyFrameList.size() == 0) {
            return;
        }

        // Linear interpolation
        KeyFrameList<Float, Color>.KeyFrameResult interpolatedResult =
                mKeyFrameList.interpolate(progress);
        Color prevColor = interpolatedResult.mPrevData; // Color before ratio change
        Color nextColor = interpolatedResult.mNextData; // Color after ratio change

        // Copies the neighbor's components into mColor instead of replacing the reference, so
        // mColor never aliases a key frame's data.
        if (prevColor == null) {
            mColor.set(nextColor);

        } else if (nextColor == null) {
            mColor.set(prevColor);

        } else {
            // Interpolate color at this ratio
            mColor.interpolate(prevColor, nextColor, interpolatedResult.getRatio());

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
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();

        // Default color
        map.put("mAlpha", mColor.alpha);
        map.put("mRed", mColor.red);
        map.put("mGreen", mColor.green);
        map.put("mBlue", mColor.blue);

        // Key frames
        for (int idx = 0; idx < mKeyFrameList.size(); ++idx) {
            float key = mKeyFrameList.getTime(idx);
            map.put("Progress" + idx, key);
            KeyFrameList.KeyFrameData fullData = mKeyFrameList.getKeyFrameData(idx);
            Color value = (Color) fullData.mData;
            // Stores the key frame's own Color object, not a copy, so the map shares it with this
            // parameter. The map constructor reads it back under the same key.
            map.put("KeyFrame" + idx, value);

            // Easing control value
            map.put("EaseInEnabled" + idx, (boolean)fullData.mEaseInEnabled);
            map.put("EaseInCtrlValueX" + idx, (float)fullData.mEaseInCtrlValueX);
            map.put("EaseInCtrlValueY" + idx, (float)fullData.mEaseInCtrlValueY);
            map.put("EaseOutEnabled" + idx, (boolean)fullData.mEaseOutEnabled);
            map.put("EaseOutCtrlValueX" + idx, (float)fullData.mEaseOutCtrlValueX);
            map.put("EaseOutCtrlValueY" + idx, (float)fullData.mEaseOutCtrlValueY);
        }
        return map;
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
            alpha = (int)(color1.alpha + (int)((color2.alpha - color1.alpha) * ratio));
            red = (int)(color1.red + (int)((color2.red - color1.red) * ratio));
            green = (int)(color1.green + (int)((color2.green - color1.green) * ratio));
            blue = (int)(color1.blue + (int)((color2.blue - color1.blue) * ratio));
        }

        /**
         * Same per-channel formula as the blending constructor, but it writes into this instance.
         * That lets setProgress update mColor in place without allocating.
         */
        public void interpolate(Color color1, Color color2, float ratio) {
            alpha = (int)(color1.alpha + (int)((color2.alpha - color1.alpha) * ratio));
            red = (int)(color1.red + (int)((color2.red - color1.red) * ratio));
            green = (int)(color1.green + (int)((color2.green - color1.green) * ratio));
            blue = (int)(color1.blue + (int)((color2.blue - color1.blue) * ratio));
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
