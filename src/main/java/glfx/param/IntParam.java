/*
 * Keeps an int shader parameter as a current value plus a keyframe timeline whose keys are float
 * progress values and whose values are integers. Sampling blends neighbouring keyframes linearly
 * and rounds the result to a whole number. Values reach linked parameters through setValue and
 * notifyLinks, and reach the shader through the IntUniform made by createBinding.
 */
package glfx.param;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Represents an int-typed parameter.
 * </p>
 * Specifically used for parameters in <code>int</code>;
 * to represent <code>float</code>-typed hard parameters, use
 * {@link FloatParam}.
 */
public class IntParam extends EffectParam
{
	/**
	 * range and offset are final, so every constructor path, including the null-map branch, must
	 * assign them exactly once.
	 */
	public final int range;
	public final int offset;
	public int value = 0;

	// Visual range of this parameter.
	public Integer visualMin = null;
	public Integer visualMax = null;

	// Keyframes for int type.
	public final KeyFrameTimeline<Integer> keyFrames = new KeyFrameTimeline<Integer>();

	// ========================================================================
	/**
	 * Default constructor
	 */
	public IntParam()
	{
		this(1, 0, 0, ParamType.INT.code);
	}

	@Override
	public final EffectParam copy()
	{
		return new IntParam(this);
	}

	@Override
	public final void applyProgress(final float progress)
	{
		// NONE mode, an empty timeline or a sample with neither neighbour all leave value
		// unchanged.
		if (this.progressMode.equals(ProgressMode.NONE.toString()))
			return;

		if (keyFrames.size() == 0)
			return;

		KeyFrameTimeline.InterpolatedValue<Integer> result = keyFrames.sample(progress);
		if (result.lowerValue == null && result.upperValue == null)
			return;

		 // The span is converted to float before scaling, and Math.round rounds halves upward
		 // before lower is added: lower 2, upper 5, fraction 0.5 gives round(1.5) = 2, so 4; lower
		 // 5, upper 2, fraction 0.5 gives round(-1.5) = -1, so 4.
		 if (result.lowerValue == null)
			setValue(result.upperValue);
		else if (result.upperValue == null)
			setValue(result.lowerValue);
		else
			setValue(
				Math.round(result.getFraction() * (float) (result.upperValue - result.lowerValue)) + result.lowerValue
			);
	}

	/**
	 * Constructor
	 *
	 * @param	range	Range of the shader parameter value
	 * @param	offset	Baseline offset of the material value
	 * @param	value	Actual internal value
	 */
	public IntParam(int range, int offset, int value)
	{
		this(range, offset, value, ParamType.INT.code);
	}

	/**
	 * Constructor
	 *
	 * @param	range	Range of the shader parameter value
	 * @param	offset	Baseline offset of the material value
	 * @param	value	Actual internal value
	 * @param	dt		Data type
	 */
	public IntParam(int range, int offset, int value, int dt)
	{
		super(dt);
		this.range = range;
		this.offset = offset;
		this.value = value;

		// Initialize keyframes
		this.progressMode = ProgressMode.LINEAR.toString();
		keyFrames.clear();

		toString();
	}

	/**
	 * Copy constructor
	 *
	 * @param	other	References copied from this object
	 */
	public IntParam(final IntParam other)
	{
		super(other);

		this.range = other.range;
		this.offset = other.offset;
		this.value = other.value;
		this.visualMin = other.visualMin;
		this.visualMax = other.visualMax;

		// Clone keyframes.
		this.progressMode = ProgressMode.LINEAR.toString();
		// Rebuilds the timeline in LINEAR mode whatever the source's mode, skipping indices with a
		// null key or keyframe and carrying ease settings over unchanged.
		keyFrames.clear();
		for (int i=0; i<other.keyFrames.size(); ++i) {
			final Float progress = other.keyFrames.getKeyAt(i);
			if (progress == null)
				continue;
			final KeyFrameTimeline.KeyFrame<Integer> otherkf = other.keyFrames.getKeyFrame(i);
			if (otherkf == null)
				continue;

			Integer keyframeValue = new Integer(otherkf.value.intValue());
			keyFrames.putKeyFrame(progress, keyframeValue,
				otherkf.easeInEnabled, otherkf.easeInX, otherkf.easeInY,
				otherkf.easeOutEnabled, otherkf.easeOutX, otherkf.easeOutY);
		}

		toString();
	}

	/**
	 * Deserialization constructor
	 *
	 * @param	map	Reference map to deserialize values from
	 */
	public IntParam(Map<String, Object> map)
	{
		super(map);

		// A null map yields range 1, offset 0, value 0 and no keyframes.
		if (map == null) {
			this.range = 1;
			this.offset = 0;
			this.value = 0;
		} else {
			// The casts unbox to int, so a missing key throws NullPointerException and a value
			// stored as another Number type throws ClassCastException.
			this.range = (Integer)map.get("mRange");
			this.offset = (Integer)map.get("mOffset");
			this.value = (Integer)map.get("mValue");

			this.visualMin = (Integer)map.get("mVisualMin");
			this.visualMax = (Integer)map.get("mVisualMax");

			// Grab all keyframes available.
			this.progressMode = ProgressMode.LINEAR.toString();
			keyFrames.clear();
			for (int i=0; ; ++i) {
				// Progress keys are read as Float even here, and only the KeyFrame value is an
				// Integer; the loop stops at the first index missing either entry.
				final Float progress = (Float)GlfxUtils.getKeyedValue("Progress", i, map);
				if (progress == null)
					break;

				final Integer val = (Integer)GlfxUtils.getKeyedValue("KeyFrame", i, map);
				if (val == null)
					break;

				// Ease settings default to false or 0 when their indexed entries are absent.
				keyFrames.putKeyFrame(progress, val,
						GlfxUtils.hasKeyedValue("EaseInEnabled",i, map) ? (Boolean)GlfxUtils.getKeyedValue("EaseInEnabled",i, map) : false,
						GlfxUtils.hasKeyedValue("EaseInCtrlValueX",i, map) ? (Float)GlfxUtils.getKeyedValue("EaseInCtrlValueX",i, map) : 0,
						GlfxUtils.hasKeyedValue("EaseInCtrlValueY",i, map) ? (Float)GlfxUtils.getKeyedValue("EaseInCtrlValueY",i, map) : 0,
						GlfxUtils.hasKeyedValue("EaseOutEnabled",i, map) ? (Boolean)GlfxUtils.getKeyedValue("EaseOutEnabled",i, map) : false,
						GlfxUtils.hasKeyedValue("EaseOutCtrlValueX",i, map) ? (Float)GlfxUtils.getKeyedValue("EaseOutCtrlValueX",i, map) : 0,
						GlfxUtils.hasKeyedValue("EaseOutCtrlValueY",i, map) ? (Float)GlfxUtils.getKeyedValue("EaseOutCtrlValueY",i, map) : 0);
			}

			toString();
		}
	}

	@Override
	public final void linkTo(final EffectParam param)
	{
		// A null argument is skipped and a param of another subtype throws ClassCastException.
		IntParam toUpdate = (IntParam)param;
		if (toUpdate != null)
			toUpdate.setValue(this.value);
	}

	@Override
	public final List describeChildren(int milliseconds)
	{
		return keyFrames != null ? keyFrames.getKeyFrameList() : null;
	}

	@Override
	public final ParamBinding createBinding()
	{
		return new IntUniform(this, this.glName);
	}

	@Override
	public final String toText()
	{
		return toString();
	}

	@Override
	public final ParamType getType()
	{
		return ParamType.INT;
	}

	public final void clearKeyFrames()
	{
		keyFrames.clear();
	}

	public final int getValue()
	{
		return this.value;
	}

	public final void addKeyFrameNumber(float progress, Number value)
	{
		// A null number is ignored; others are truncated by intValue, so 2.7 becomes 2 and -2.7
		// becomes -2, and the pair is stored through putValue, which takes no ease settings.
		if (value != null)
			keyFrames.putValue(Float.valueOf(progress), Integer.valueOf(value.intValue()));
	}

	// Sets the value and notifies linked parameters.
	public final void setValue(int newValue)
	{
		// The field is written first so the notification that follows already sees the new number.
		this.value = newValue;
		notifyLinks();
	}

	@Override
	public final String toString()
	{
		Locale l = Locale.US;
		final String bracketLeft = "[";
		final String bracketRight = "]";
		// Built by concatenation, so the int prints in plain decimal, e.g. value 7 appears as
		// "value 7".
		return	bracketLeft + "GLFXParamInt" + " " +
					hashCode() + " " + name + ", value " + value +
				bracketRight;
	}

	@Override
	protected final KeyFrameTimeline keyFrameTimeline() {
		return keyFrames;
	}

	public final int getKeyFrameData(int index) {
		// The stored Integer is unboxed, so a null value at that index throws
		// NullPointerException.
		return keyFrames.getValue(index);
	}
}
