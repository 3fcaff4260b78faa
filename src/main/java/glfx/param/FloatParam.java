/*
 * Keeps a float shader parameter as a current value plus a keyframe timeline keyed by float
 * progress. A progress is turned into a value by sampling that timeline and blending linearly
 * between the neighbouring keyframes. Instances are built from plain numbers, copied from another
 * instance, or read from a map holding indexed keyframe entries. applyProgress and setValue write
 * value and then call notifyLinks, and linkTo pushes the value into another FloatParam.
 * createBinding hands this object to a FloatUniform, which reads value when built and again on
 * each unbind.
 */
package glfx.param;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Represents a float-typed parameter.
 * </p>
 * Specifically used for parameters in <code>float</code> or <code>vec1</code>;
 * to represent <code>int</code>-typed hard parameters, use {@link IntParam}.
 */
public class FloatParam extends EffectParam
{
	public float range;
	public float offset;

	public float value = 0;

	// Visual range of this parameter.
	public Integer visualMin = null;
	/**
	 * Whole-number bounds even for a float parameter; they stay null unless assigned directly or
	 * read from mVisualMin and mVisualMax.
	 */
	public Integer visualMax = null;

	/**
	 * Throws IllegalStateException when either visual bound is null or the inherited adjustable
	 * flag is false, and does nothing otherwise.
	 */
	public final void checkVisualRange()
	{
		if (visualMin == null || visualMax == null || !adjustable) {
			throw new IllegalStateException(
					"This GLFX Parameter cannot set visual value. [" + adjustable + "] " +
					visualMin + " ~ " + visualMax);
		}
	}

	// Keyframes for float type.
	public final KeyFrameTimeline<Float> keyFrames = new KeyFrameTimeline<Float>();

	// ========================================================================
	/**
	 * Default constructor
	 */
	public FloatParam()
	{
		this(1, 0, 0, ParamType.FLOAT.code);
	}

	@Override
	public final EffectParam copy()
	{
		return new FloatParam(this);
	}

	@Override
	public final void applyProgress(final float progress)
	{
		// progressMode is a string, so the mode is compared by enum name; NONE leaves value
		// untouched.
		if (this.progressMode.equals(ProgressMode.NONE.toString()))
			return;

		if (keyFrames.size() == 0)
			return;

		KeyFrameTimeline.InterpolatedValue<Float> result = keyFrames.sample(progress);
		if (result.lowerValue == null && result.upperValue == null)
			return;

		 // With only one neighbour sampled, its value is taken unchanged; with both, the result is
		 // lower + fraction * (upper - lower), e.g. lower 2, upper 6, fraction 0.25 gives 3.
		 if (result.lowerValue == null)
			setValue(result.upperValue);
		else if (result.upperValue == null)
			setValue(result.lowerValue);
		else
			setValue(
				result.getFraction() * (result.upperValue - result.lowerValue) + result.lowerValue
			);
	}

	/**
	 * Constructor
	 *
	 * @param	range	Range of the shader parameter value
	 * @param	offset	Baseline offset of the material value
	 * @param	value	Actual internal value
	 */
	public FloatParam(float range, float offset, float value)
	{
		this(range, offset, value, ParamType.FLOAT.code);
	}

	/**
	 * Constructor
	 *
	 * @param	range	Range of the shader parameter value
	 * @param	offset	Baseline offset of the material value
	 * @param	value	Actual internal value
	 * @param	dt		Data type
	 */
	public FloatParam(float range, float offset, float value, int dt)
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
	public FloatParam(final FloatParam other)
	{
		super(other);

		this.range = other.range;
		this.offset = other.offset;
		this.value = other.value;
		this.visualMin = other.visualMin;
		this.visualMax = other.visualMax;

		// Clone keyframes.
		this.progressMode = ProgressMode.LINEAR.toString();
		// The copy is put in LINEAR mode whatever the source's mode was, and its timeline is
		// rebuilt from empty.
		keyFrames.clear();
		// Indices whose key or keyframe is null are skipped, so the copy can hold fewer keyframes;
		// ease flags and control points are carried over unchanged.
		for (int i=0; i<other.keyFrames.size(); ++i) {
			final Float progress = other.keyFrames.getKeyAt(i);
			if (progress == null)
				continue;
			final KeyFrameTimeline.KeyFrame<Float> otherkf = other.keyFrames.getKeyFrame(i);
			if (otherkf == null)
				continue;

			Float val = new Float(otherkf.value.floatValue());
			keyFrames.putKeyFrame(progress, val,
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
	public FloatParam(Map<String, Object> map)
	{
		super(map);

		// A null map yields range 1, offset 0, value 0 and no keyframes, without setting
		// progressMode here.
		if (map == null) {
			this.range = 1;
			this.offset = 0;
			this.value = 0;
		} else {
			// Each cast is unboxed, so a missing key throws NullPointerException and a number
			// stored as another type, such as Double, throws ClassCastException.
			this.range = (Float)map.get("mRange");
			this.offset = (Float)map.get("mOffset");
			this.value = (Float)map.get("mValue");

			this.visualMin = (Integer)map.get("mVisualMin");
			this.visualMax = (Integer)map.get("mVisualMax");

			// Grab all keyframes available.
			String key = "Progress";
			this.progressMode = ProgressMode.LINEAR.toString();
			keyFrames.clear();
			// Reads indexed Progress and KeyFrame entries from index 0 upward; the first index
			// missing either one ends the loop, so entries after a gap are never read.
			for (int i=0;; ++i) {
				final Float progress = (Float)GlfxUtils.getKeyedValue(key, i, map);
				if (progress == null)
					break;

				final Float val = (Float)GlfxUtils.getKeyedValue("KeyFrame", i, map);
				if (val == null)
					break;

				// Each ease setting falls back to false or 0 when its indexed entry is absent.
				keyFrames.putKeyFrame(progress, val,
						GlfxUtils.hasKeyedValue("EaseInEnabled",   i, map) ? (Boolean)GlfxUtils.getKeyedValue("EaseInEnabled",   i, map) : false,
						GlfxUtils.hasKeyedValue("EaseInCtrlValueX",i, map) ? (Float)  GlfxUtils.getKeyedValue("EaseInCtrlValueX",i, map) : 0,
						GlfxUtils.hasKeyedValue("EaseInCtrlValueY",i, map) ? (Float)  GlfxUtils.getKeyedValue("EaseInCtrlValueY",i, map) : 0,
						GlfxUtils.hasKeyedValue("EaseOutEnabled",  i, map) ? (Boolean)GlfxUtils.getKeyedValue("EaseOutEnabled",  i, map) : false,
						GlfxUtils.hasKeyedValue("EaseOutCtrlValueX",i, map)? (Float)  GlfxUtils.getKeyedValue("EaseOutCtrlValueX",i, map): 0,
						GlfxUtils.hasKeyedValue("EaseOutCtrlValueY",i, map) ? (Float)GlfxUtils.getKeyedValue("EaseOutCtrlValueY",i, map) : 0);
			}

			toString();
		}
	}

	@Override
	public final void linkTo(final EffectParam param)
	{
		// A null argument passes the cast and is skipped, while a param of another subtype throws
		// ClassCastException; going through setValue makes the target notify its own links.
		FloatParam toUpdate = (FloatParam)param;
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
		return new FloatUniform(this, this.glName);
	}

	@Override
	public final String toText()
	{
		return toString();
	}

	@Override
	public final ParamType getType()
	{
		return ParamType.FLOAT;
	}

	public final void clearKeyFrames()
	{
		keyFrames.clear();
	}

	/**
	 * Same sampling as applyProgress, but the result is returned without touching value or
	 * notifying links; the current value is the fallback in NONE mode, with no keyframes, or when
	 * nothing is sampled.
	 */
	public final float getValueAt(float progress)
	{
		if (this.progressMode.equals(ProgressMode.NONE.toString()))
			return this.value;

		if (keyFrames.size() == 0)
			return this.value;

		KeyFrameTimeline.InterpolatedValue<Float> result = keyFrames.sample(progress);
		if (result.lowerValue == null && result.upperValue == null)
			return this.value;

		if (result.lowerValue == null)
			return result.upperValue;
		if (result.upperValue == null)
			return result.lowerValue;

		return result.getFraction() * (result.upperValue - result.lowerValue) + result.lowerValue;
	}

	public final float getKeyFrameValue(int index)
	{
		// The stored Float is unboxed, so a null value at that index throws NullPointerException.
		return keyFrames.getValue(index);
	}

	public final float getKeyFrameProgress(int index)
	{
		return keyFrames.getKeyAt(index);
	}

	public final void addKeyFrame(float progress, float value)
	{
		keyFrames.putValue(Float.valueOf(progress), Float.valueOf(value));
	}

	public final void addKeyFrameNumber(float progress, Number value)
	{
		// A null number is ignored; others are narrowed with floatValue, so a double 0.1 becomes
		// the nearest float.
		if (value != null)
			addKeyFrame(progress, value.floatValue());
	}

	// Sets the value and notifies linked parameters.
	public final void setValue(float newValue)
	{
		// Assigned before notifyLinks so anything the notification reads already sees the new
		// number.
		this.value = newValue;
		notifyLinks();
	}

	@Override
	public final String toString()
	{
		// Locale.US fixes the decimal point as a dot; the value prints with four decimals, e.g.
		// 0.5 as 0.5000.
		return String.format(Locale.US, "[GLFXParamFloat %d %s, value %.4f]",
				Integer.valueOf(hashCode()), name, Float.valueOf(value));
	}

	public final float getValue()
	{
		return value;
	}

	@Override
	protected final KeyFrameTimeline keyFrameTimeline() {
		return keyFrames;
	}

	public final float getKeyFrameData(int index) {
		return getKeyFrameValue(index);
	}
}
