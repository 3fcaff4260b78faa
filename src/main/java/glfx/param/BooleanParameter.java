/*
 * Holds a boolean effect parameter and a timeline of boolean keyframes, built from a literal
 * value, a copy of another parameter, or a map of keyed entries. Every constructor that receives
 * data sets the progress mode to STEP. applyProgress samples the timeline and hands the chosen
 * value to setValue, which stores it and notifies links; linkTo pushes this value into another
 * boolean parameter. createBinding wraps the parameter in a BooleanUniform so a shader can read
 * it.
 */
package glfx.param;

import java.util.List;
import java.util.Map;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import util.PathUtils;

public class BooleanParameter extends EffectParam {

    /**
     * The value.
     */
    public boolean value;

    /**
     * The keyframes.
     */
    public final KeyFrameTimeline keyframes;

    /**
     * Class constructor.
     *
     * @param value The value.
     */
    public BooleanParameter(boolean value) {
        // Delegates with the BOOLEAN type code.
        this(value, ParamType.BOOLEAN.code);
    }

    /**
     * Class constructor.
     *
     * @param other The other parameter.
     */
    public BooleanParameter(BooleanParameter other) {
        super(other);
        value = false;
        keyframes = new KeyFrameTimeline();
        value = other.value;
        progressMode = EffectParam.ProgressMode.STEP.toString();
        keyframes.clear();

        // Rebuilds the timeline entry by entry, skipping any index whose key or keyframe is null,
        // and wraps each value in a new Boolean so the copy does not share value objects with the
        // source; the ease settings carry over unchanged.
        for (int i = 0; i < other.keyframes.size(); ++i) {
            Float key = (Float) other.keyframes.getKeyAt(i);
            if (key != null) {
                KeyFrameTimeline.KeyFrame keyframe = other.keyframes.getKeyFrame(i);
                if (keyframe != null) {
                    Boolean param = new Boolean(((Boolean) keyframe.value).booleanValue());
                    float easeOutControlValueX = keyframe.easeOutX;
                    float easeOutControlValueY = keyframe.easeOutY;
                    keyframes.putKeyFrame(key, param, keyframe.easeInEnabled,
                    keyframe.easeInX, keyframe.easeInY, keyframe.easeOutEnabled,
                    easeOutControlValueX, easeOutControlValueY);
                }
            }
        }
        toString();
    }

    /**
     * Class constructor.
     *
     * @param paramInfo The parameter information.
     */
    public BooleanParameter(Map<String, Object> paramInfo) {
        super(paramInfo);
        value = false;
        keyframes = new KeyFrameTimeline();
        // A null map leaves the value false and the timeline empty, and returns before the
        // progress mode is set.
        if (paramInfo == null) {
            return;
        }

        // The map must hold a Boolean under "mFlag", because unboxing a missing entry throws
        // NullPointerException.
        value = (Boolean) paramInfo.get("mFlag");
        progressMode = EffectParam.ProgressMode.STEP.toString();
        keyframes.clear();
        // Reads entry i of each key, starting at 0, and stops at the first index that lacks a
        // Progress or a KeyFrame entry; with entries for 0 and 1 but none for 2, two keyframes are
        // stored.
        for (int i = 0; ; ++i) {
            Float key = (Float) GlfxUtils.getKeyedValue("Progress", i, paramInfo);
            if (key == null) {
                break;
            }

            Boolean param = (Boolean) GlfxUtils.getKeyedValue("KeyFrame", i, paramInfo);
            if (param == null) {
                break;
            }

            // Each ease field is optional: a missing flag reads as false and a missing control
            // value as 0.
            boolean easeInEnabled = GlfxUtils.hasKeyedValue("EaseInEnabled", i,
                    paramInfo) ? ((Boolean) (GlfxUtils.getKeyedValue(
                    "EaseInEnabled", i, paramInfo))).booleanValue() : false;
            float easeInControlValueX = GlfxUtils.hasKeyedValue(
                    "EaseInCtrlValueX", i, paramInfo) ?
                    ((Float) (GlfxUtils.getKeyedValue("EaseInCtrlValueX", i,
                            paramInfo))).floatValue() : 0.0f;
            float easeInControlValueY = GlfxUtils.hasKeyedValue(
                    "EaseInCtrlValueY", i, paramInfo) ?
                    ((Float) (GlfxUtils.getKeyedValue("EaseInCtrlValueY", i,
                            paramInfo))).floatValue() : 0.0f;
            boolean easeOutEnabled = GlfxUtils.hasKeyedValue(
                    "EaseOutEnabled", i, paramInfo) ?
                    ((Boolean) (GlfxUtils.getKeyedValue("EaseOutEnabled", i,
                            paramInfo))).booleanValue() : false;
            float easeOutControlValueX = GlfxUtils.hasKeyedValue(
                    "EaseOutCtrlValueX", i, paramInfo) ?
                    ((Float) (GlfxUtils.getKeyedValue("EaseOutCtrlValueX", i,
                            paramInfo))).floatValue() : 0.0f;
            float easeOutControlValueY = GlfxUtils.hasKeyedValue(
                    "EaseOutCtrlValueY", i, paramInfo) ?
                    ((Float) (GlfxUtils.getKeyedValue("EaseOutCtrlValueY", i,
                            paramInfo))).floatValue() : 0.0f;
            keyframes.putKeyFrame(key, param, easeInEnabled, easeInControlValueX, easeInControlValueY, easeOutEnabled, easeOutControlValueX, easeOutControlValueY);
        }
        toString();
    }

    /**
     * Class constructor.
     *
     * @param boolValue The value.
     * @param type      The type.
     */
    public BooleanParameter(boolean boolValue, int type) {
        super(type);
        value = false;
        keyframes = new KeyFrameTimeline();

        // Keyframes start empty, so applyProgress changes nothing until some are added.
        value = boolValue;
        progressMode = EffectParam.ProgressMode.STEP.toString();
        keyframes.clear();
        toString();
    }

    @Override
    public final EffectParam copy() {
        return new BooleanParameter(this);
    }

    @Override
    public final List describeChildren(int nestLevel) {
        if (this.keyframes != null) {
            return this.keyframes.getKeyFrameList();
        }
        return null;
    }

    @Override
    public final ParamBinding createBinding() {
        return new BooleanUniform(this, glName);
    }

    @Override
    public final String toText() {
        return toString();
    }

    @Override
    public final EffectParam.ParamType getType() {
        return ParamType.BOOLEAN;
    }

    @Override
    public final void applyProgress(float progress) {
        // If the progress mode is disabled, exit.
        if (this.progressMode.equals(EffectParam.ProgressMode.NONE.toString())) {
            // In NONE mode the stored value is never driven by progress.
            return;
        }

        // If the keyfram list is empty, exit.
        KeyFrameTimeline frames = this.keyframes;
        if (frames.size() == 0) {
            return;
        }

        // For this kind of parameter, the lower value is used whenever it is present; the upper
        // value is only used when there is no lower value.
        KeyFrameTimeline.InterpolatedValue interpolation;
        interpolation = frames.sample(progress);

        // If the sample yields lower true and upper false, the value becomes true; a lone upper
        // value is used only at the edge where no lower one exists, and when both are null the
        // value is left as it was.
        Boolean lowerValue = (Boolean) interpolation.lowerValue;
        Boolean upperValue = (Boolean) interpolation.upperValue;
        if (lowerValue == null && upperValue == null) {
            return;
        }

        if (lowerValue == null) {
            this.setValue(upperValue.booleanValue());
        } else if (upperValue == null) {
            this.setValue(lowerValue.booleanValue());
        } else {
            this.setValue(lowerValue.booleanValue());
        }
    }

    @Override
    public final void linkTo(EffectParam targetParameter) {
        // A target of another parameter type throws ClassCastException at this cast; a null target
        // is ignored.
        BooleanParameter linked = (BooleanParameter) targetParameter;
        if (linked != null) {
            linked.setValue(this.value);
        }
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    public final void setValue(boolean value) {
        this.value = value;
        // Links are notified only after the field is assigned, so whatever they read sees the new
        // value.
        this.notifyLinks();
    }

    @Override
    public final String toString() {
        // The text combines the hash code, the name and the current value inside a "[GLFXParamBool
        // ...]" wrapper.
        return PathUtils.join(
                GlfxUtils.concatFour(
                        this.hashCode(),
                        "[GLFXParamBool ",
                        " ", this.name,
                        ", value "),
                this.value, "]");
    }

    public final boolean getValue() {
        return value;
    }

    @Override
    protected final KeyFrameTimeline keyFrameTimeline() {
        return keyframes;
    }

    public final boolean getKeyFrameData(int index) {
        // Unboxes the stored keyframe value, so a null value at that index throws
        // NullPointerException.
        return (Boolean) keyframes.getValue(index);
    }
}
