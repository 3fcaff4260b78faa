/*
 * Keeps a two-float position shader parameter as a mutable PositionValue plus a keyframe timeline
 * of PositionValue objects keyed by float progress. Sampling combines the neighbouring keyframes
 * per axis through GlfxUtils.scaleOffset. setValue and applyProgress write into the existing value
 * object instead of replacing it, so a held reference to value sees each update. The Vec2Uniform
 * from createBinding copies both coordinates when built and on each unbind.
 */
package glfx.param;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Represents a Vector2-typed parameter.
 * </p>
 * Value is represented as a float pair.
 * </p>
 * Maps to a <code>vec2</code>-typed shader parameter.
 */
public class PositionParam extends EffectParam
{
	/**
	 * An inner, non-static class: each PositionValue is created through a PositionParam instance.
	 */
	public class PositionValue
	{
		public float posX;
		public float posY;

		public PositionValue(float x, float y)
		{
			posX = x;
			posY = y;
		}

		public PositionValue(final PositionValue source)
		{
			posX = source.posX;
			posY = source.posY;
		}

		// Interpolates between two positions.
		public PositionValue(final PositionValue src1, final PositionValue src2, final float fraction)
		{
			// Each axis calls scaleOffset with src2, src1, fraction and src1 in that order, the
			// same argument pattern applyProgress uses with upper and lower.
			posX = GlfxUtils.scaleOffset(src2.posX, src1.posX, fraction, src1.posX);
			posY = GlfxUtils.scaleOffset(src2.posY, src1.posY, fraction, src1.posY);
		}

		@Override
		public final String toString()
		{
			Locale l = Locale.US;
			return String.format(l, "[Position (X %f, Y %f)]", Float.valueOf(posX), Float.valueOf(posY));
		}
	}

	public final KeyFrameTimeline<PositionValue> keyFrames = new KeyFrameTimeline<PositionValue>();

	/**
	 * The constructors create this object; setValue and applyProgress then change its fields in
	 * place.
	 */
	public PositionValue value;

	// ========================================================================
	/**
	 * Default constructor
	 */
	public PositionParam()
	{
		// Defaults to the point (0.5, 0.5).
		this(0.5f, 0.5f, ParamType.POSITION.code);
	}

	@Override
	public final EffectParam copy()
	{
		return new PositionParam(this);
	}

	@Override
	public final void applyProgress(final float progress)
	{
		if (this.progressMode.equals(ProgressMode.NONE.toString()))
			return;

		if (keyFrames.size() == 0)
			return;

		KeyFrameTimeline.InterpolatedValue<PositionValue> result = keyFrames.sample(progress);
		if (result.lowerValue == null && result.upperValue == null)
			return;

		 // With one neighbour sampled, setValue copies its coordinates so value never aliases a
		 // keyframe object; with both, each axis is written straight into value and notifyLinks is
		 // called by hand since setValue is bypassed.
		 if (result.lowerValue == null)
			setValue(result.upperValue);
		else if (result.upperValue == null)
			setValue(result.lowerValue);
		else
		{
			final float fraction = result.getFraction();
			PositionValue value = this.value;
			value.posX = GlfxUtils.scaleOffset(result.upperValue.posX, result.lowerValue.posX,
					fraction, result.lowerValue.posX);
			value.posY = GlfxUtils.scaleOffset(result.upperValue.posY, result.lowerValue.posY,
					fraction, result.lowerValue.posY);
			notifyLinks();
		}
	}

	/**
	 * Constructor
	 *
	 * @param	x	First dimension
	 * @param	y	Second dimension
	 */
	public PositionParam(float x, float y)
	{
		this(x, y, ParamType.POSITION.code);
	}

	/**
	 * Constructor
	 *
	 * @param	x	First dimension
	 * @param	y	Second dimension
	 * @param	dt	Data type
	 */
	public PositionParam(float x, float y, int dt)
	{
		super(dt);

		this.value = new PositionValue(x, y);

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
	public PositionParam(final PositionParam other)
	{
		super(other);

		// The copy gets its own PositionValue, so later edits to either parameter do not reach the
		// other.
		this.value = new PositionValue(other.value);

		// Clone keyframes.
		this.progressMode = ProgressMode.LINEAR.toString();
		// Rebuilt in LINEAR mode whatever the source's mode; indices with a null key or keyframe
		// are skipped.
		keyFrames.clear();
		for (int i=0; i<other.keyFrames.size(); ++i) {
			final Float progress = other.keyFrames.getKeyAt(i);
			if (progress == null)
				continue;
			final KeyFrameTimeline.KeyFrame<PositionValue> otherkf = other.keyFrames.getKeyFrame(i);
			if (otherkf == null)
				continue;

			// Each keyframe position is copied so the two timelines share no mutable object.
			PositionValue val = new PositionValue(otherkf.value);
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
	public PositionParam(Map<String, Object> map)
	{
		super(map);

		// With a null map the constructor returns early, leaving value null and the timeline
		// empty.
		if (map == null)
			return;
		
		// mX and mY are unboxed, so a missing key throws NullPointerException.
		this.value = new PositionValue(
					(Float)map.get("mX"), (Float)map.get("mY")
				);

		// Grab all keyframes available.
		String key = "Progress";
		this.progressMode = ProgressMode.LINEAR.toString();
		keyFrames.clear();
		for (int i=0; ; ++i) {
			final Float progress = (Float)GlfxUtils.getKeyedValue(key, i, map);
			if (progress == null)
				break;

			// Keyframe positions are read as PositionValue objects from the map and stored without
			// copying, unlike the copy constructor; the loop stops at the first index missing
			// Progress or KeyFrame.
			final PositionValue val = (PositionValue)GlfxUtils.getKeyedValue("KeyFrame", i, map);
			if (val == null)
				break;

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

	@Override
	public final void linkTo(final EffectParam param)
	{
		PositionParam toUpdate = (PositionParam)param;
		// setValue copies the fields, so the target keeps its own object rather than sharing this
		// one; a null target is skipped.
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
		return new Vec2Uniform(this, this.glName);
	}

	@Override
	public final String toText()
	{
		return toString();
	}

	@Override
	public final ParamType getType()
	{
		return ParamType.POSITION;
	}

	/**
	 * Unlike applyProgress, this returns a result without changing value; the fallback cases hand
	 * back this.value itself, not a copy, so changing the returned object changes the parameter.
	 */
	public final PositionValue getValueAt(float progress)
	{
		if (this.progressMode.equals(ProgressMode.NONE.toString()))
			return this.value;

		if (keyFrames.size() == 0)
			return this.value;
		
		KeyFrameTimeline.InterpolatedValue<PositionValue> result = keyFrames.sample(progress);
		if (result.lowerValue == null && result.upperValue == null)
			return this.value;

		if (result.lowerValue == null)
			return result.upperValue;
		if (result.upperValue == null)
			return result.lowerValue;

		// Only the two-neighbour case allocates a new PositionValue.
		return new PositionValue(result.lowerValue, result.upperValue, result.getFraction());
	}

	// Copies the given position and notifies linked parameters.
	public final void setValue(final PositionValue newValue)
	{
		// Copies coordinates into the existing object rather than keeping newValue, then notifies
		// links.
		PositionValue value = this.value;
		value.posX = newValue.posX;
		value.posY = newValue.posY;
		notifyLinks();
	}

	@Override
	public final String toString()
	{
		Locale l = Locale.US;
		return String.format(l, "[GLFXParamPosition(%d) %s, value (%.4f, %.4f)]",
				id, name, value.posX, value.posY);
	}

	public final float getX()
	{
		return value.posX;
	}

	public final float getY()
	{
		return value.posY;
	}

	@Override
	protected final KeyFrameTimeline keyFrameTimeline() {
		return keyFrames;
	}

	public final PositionValue getKeyFrameData(int index) {
		return keyFrames.getValue(index);
	}
}
