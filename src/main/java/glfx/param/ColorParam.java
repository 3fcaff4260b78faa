/*
 * Holds an animatable ARGB color with integer channels, plus a timeline of key-framed colors keyed
 * by progress. An instance is built from four channel ints, deep-copied from another ColorParam,
 * or loaded from a property map of mAlpha, mRed, mGreen, mBlue and indexed key frames.
 * applyProgress samples the timeline, writes truncated interpolated channels into the existing
 * value and calls notifyLinks. createBinding returns a ColorBinding that snapshots the channels
 * divided by 255 at construction and on each unbind, and uploads them as four floats in RGBA order
 * on bind. A change made after bind therefore reaches the shader on the next bind.
 */
package glfx.param;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ColorParam extends EffectParam {
	// param value
	public ColorValue value;
	/**
	 * Maps progress keys to ColorValue key frames with ease-in and ease-out settings.
	 */
	public final KeyFrameTimeline keyFrames = new KeyFrameTimeline();

	public ColorParam(int alpha, int red, int green, int blue) {
		// Passes the COLOR type code; the five-argument constructor accepts another.
		this(alpha, red, green, blue, ParamType.COLOR.code);
	}

	//---------------------
	// override EffectParam
	//---------------------

	@Override
	public final EffectParam copy() {
		// Deep copy through the copy constructor, so key frame values are not shared.
		return new ColorParam(this);
	}

	@Override
	public final List describeChildren(int which) {
		// which is ignored; the full key frame list is returned.
		if (this.keyFrames == null)
			return null;
		return this.keyFrames.getKeyFrameList();
	}

	@Override
	public final ParamBinding createBinding() {
		// The binding keeps this parameter and rereads value on every unbind, so value must stay
		// non-null while the binding is in use.
		return new ColorBinding(this, this.glName);
	}

	@Override
	public final String toText() {
		return this.toString();
	}

	@Override
	public final ParamType getType() {
		return ParamType.COLOR;
	}

	@Override
	public final void applyProgress(float progress) {
		// NONE mode leaves the color to setValue, the channel setters and linkTo.
		if (progressMode.equals(ProgressMode.NONE.toString()))
			return;
		if (this.keyFrames.size() == 0)
			return;

		// calculate current progress value
		KeyFrameTimeline.InterpolatedValue interpolated = this.keyFrames.sample(progress);
		ColorValue lowerBoundValue = (ColorValue) interpolated.lowerValue;
		ColorValue upperBoundValue = (ColorValue) interpolated.upperValue;
		// A single available bound is copied as is; with no bounds value and links are left alone.
		if (lowerBoundValue == null && upperBoundValue == null)
			return;
		else if (lowerBoundValue == null)
			setValue(upperBoundValue);
		else if (upperBoundValue == null)
			setValue(lowerBoundValue);
		else {
			// The channel step is truncated toward zero before it is added: alpha 0 to 255 at
			// fraction 0.5 gives 0 + (int) 127.5 = 127, while 255 to 0 gives 255 + (int) -127.5 =
			// 128, so the midpoint depends on direction. Results are not clamped.
			float fraction = interpolated.getFraction();
			this.value.alpha = lowerBoundValue.alpha + (int) ((upperBoundValue.alpha - lowerBoundValue.alpha) * fraction);
			this.value.red = lowerBoundValue.red + (int) ((upperBoundValue.red - lowerBoundValue.red) * fraction);
			this.value.green = lowerBoundValue.green + (int) ((upperBoundValue.green - lowerBoundValue.green) * fraction);
			this.value.blue = lowerBoundValue.blue + (int) ((upperBoundValue.blue - lowerBoundValue.blue) * fraction);
			this.notifyLinks();
		}
	}

	@Override
	public final void linkTo(EffectParam component) {
		// The cast requires a ColorParam or throws ClassCastException; the target copies this
		// color channel by channel and notifies its own links.
		ColorParam pColor = (ColorParam) component;
		if (pColor != null)
			pColor.setValue(this.value);
	}

	//---------------------
	// methods
	//---------------------

	public ColorParam(int alpha, int red, int green, int blue, int specifiedParamType) {
		super(specifiedParamType);

		this.value = new ColorValue(alpha, red, green, blue);
		// Fresh parameters use LINEAR mode and start with no key frames.
		this.progressMode = ProgressMode.LINEAR.toString();
		this.keyFrames.clear();
		this.toString();
	}

	public ColorParam(ColorParam other) {
		super(other);

		// The value and every key frame color are copied into new ColorValue objects, skipping
		// entries with a null key or frame. Mode is reset to LINEAR regardless of other.
		this.value = new ColorValue(other.value);
		this.progressMode = ProgressMode.LINEAR.toString();
		this.keyFrames.clear();
		for (int i = 0; i < other.keyFrames.size(); i++) {
			Float theKey = (Float) other.keyFrames.getKeyAt(i);
			if (theKey == null)
				continue;
			KeyFrameTimeline.KeyFrame theOtherKeyFrame = other.keyFrames.getKeyFrame(i);
			if (theOtherKeyFrame == null)
				continue;
			this.keyFrames.putKeyFrame(
					theKey,
					new ColorValue((ColorValue) theOtherKeyFrame.value),
					theOtherKeyFrame.easeInEnabled,
					theOtherKeyFrame.easeInX,
					theOtherKeyFrame.easeInY,
					theOtherKeyFrame.easeOutEnabled,
					theOtherKeyFrame.easeOutX,
					theOtherKeyFrame.easeOutY
			);
		}
		this.toString();
	}

	public ColorParam(Map<String, Object> properties) {
		// A null map ends construction after super, so value stays null and no key frames are
		// loaded.
		super(properties);

		// without properties there is nothing to load here
		if (properties == null)
			return;

		// The channels are cast to Integer and unboxed, so a missing key throws
		// NullPointerException and a non-Integer throws ClassCastException.
		this.value = new ColorValue(
				(Integer) properties.get("mAlpha"),
				(Integer) properties.get("mRed"),
				(Integer) properties.get("mGreen"),
				(Integer) properties.get("mBlue")
		);

		this.progressMode = ProgressMode.LINEAR.toString();
		this.keyFrames.clear();
		// Loads Progress and KeyFrame pairs by index from 0 until either is missing. Ease flags
		// default to false and control values to 0. The map's ColorValue is stored by reference.
		for (int i = 0; ; i++) {
			Float key = (Float) GlfxUtils.getKeyedValue("Progress", i, properties);
			if (key == null)
				break;
			ColorValue value = (ColorValue) GlfxUtils.getKeyedValue("KeyFrame", i, properties);
			if (value == null)
				break;
			this.keyFrames.putKeyFrame(key, value,
					GlfxUtils.hasKeyedValue("EaseInEnabled", i, properties) ? (Boolean) GlfxUtils.getKeyedValue("EaseInEnabled", i, properties) : false,
					GlfxUtils.hasKeyedValue("EaseInCtrlValueX", i, properties) ? (Float) GlfxUtils.getKeyedValue("EaseInCtrlValueX", i, properties) : 0.0f,
					GlfxUtils.hasKeyedValue("EaseInCtrlValueY", i, properties) ? (Float) GlfxUtils.getKeyedValue("EaseInCtrlValueY", i, properties) : 0.0f,
					GlfxUtils.hasKeyedValue("EaseOutEnabled", i, properties) ? (Boolean) GlfxUtils.getKeyedValue("EaseOutEnabled", i, properties) : false,
					GlfxUtils.hasKeyedValue("EaseOutCtrlValueX", i, properties) ? (Float) GlfxUtils.getKeyedValue("EaseOutCtrlValueX", i, properties) : 0.0f,
					GlfxUtils.hasKeyedValue("EaseOutCtrlValueY", i, properties) ? (Float) GlfxUtils.getKeyedValue("EaseOutCtrlValueY", i, properties) : 0.0f
			);
		}
		this.toString();
	}

	/**
	 * Each single-channel setter stores the int as given, without clamping to 0..255, and notifies
	 * links; the binding divides by 255, so 510 would upload as 2.0.
	 */
	public final void setAlpha(int value) {
		this.value.alpha = value;
		this.notifyLinks();
	}

	public final void setRed(int value) {
		this.value.red = value;
		this.notifyLinks();
	}

	public final void setGreen(int value) {
		this.value.green = value;
		this.notifyLinks();
	}

	public final void setBlue(int value) {
		this.value.blue = value;
		this.notifyLinks();
	}

	/**
	 * Channels are copied into the existing value so it is never aliased to the argument; links
	 * are notified once after all four.
	 */
	public final void setValue(ColorValue value) {
		this.value.alpha = value.alpha;
		this.value.red = value.red;
		this.value.green = value.green;
		this.value.blue = value.blue;
		this.notifyLinks();
	}

	@Override
	public final String toString() {
		// Prints channels in alpha, red, green, blue order, with the hash code and name for
		// identifying the instance.
		return String.format(Locale.US,
				"[GLFXParamColor %d %s, value (%d, %d, %d, %d)]",
				this.hashCode(),
				this.name,
				this.value.alpha, this.value.red, this.value.green, this.value.blue
		);
	}

	//============================
	// class ColorValue
	//============================

	public class ColorValue {
		/**
		 * Defaults of 255 mean opaque white, though each constructor overwrites them; a ColorValue
		 * needs an enclosing ColorParam to be created.
		 */
		public int alpha = 255;
		public int red = 255;
		public int green = 255;
		public int blue = 255;

		//---------------------
		// methods
		//---------------------

		public ColorValue(int alpha, int red, int green, int blue) {
			this.alpha = alpha;
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		public ColorValue(ColorValue other) {
			this.alpha = other.alpha;
			this.red = other.red;
			this.green = other.green;
			this.blue = other.blue;
		}

		/**
		 * Blends per channel with the step truncated to int; for example min 10, max 20, ratio
		 * 0.33 gives 10 + (int) 3.3 = 13.
		 */
		public ColorValue(ColorValue min, ColorValue max, float ratio) {
			this.alpha = min.alpha + (int) ((max.alpha - min.alpha) * ratio);
			this.red = min.red + (int) ((max.red - min.red) * ratio);
			this.green = min.green + (int) ((max.green - min.green) * ratio);
			this.blue = min.blue + (int) ((max.blue - min.blue) * ratio);
		}

		@Override
		public final String toString() {
			return String.format(Locale.US,
					"[Color (A %d, R %d, G %d, B %d)]",
					this.alpha, this.red, this.green, this.blue
			);
		}
	}

	public final int getAlpha() {
		return this.value.alpha;
	}

	public final int getRed() {
		return this.value.red;
	}

	public final int getGreen() {
		return this.value.green;
	}

	public final int getBlue() {
		return this.value.blue;
	}

	@Override
	protected final KeyFrameTimeline keyFrameTimeline() {
		// Gives EffectParam the same timeline through its protected hook.
		return keyFrames;
	}

	public final ColorValue getKeyFrameData(int index) {
		// Casts the stored value at index to ColorValue; a value of another type throws
		// ClassCastException.
		return (ColorValue) keyFrames.getValue(index);
	}
}
