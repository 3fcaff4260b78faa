/*
 * Holds an animatable ARGB picker color with integer channels and a timeline of key-framed
 * ColorPickerValue entries keyed by progress. It is built from four ints, deep-copied from another
 * ColorPickerParam, or loaded from a property map. applyProgress samples the timeline and writes
 * interpolated channels into the existing value, then notifies links. createBinding returns a
 * ColorPickerBinding that stores the channels divided by 255 at construction and on unbind, and
 * uploads them as an RGBA float uniform on bind.
 */
package glfx.param;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ColorPickerParam extends EffectParam {
	// param value
	public ColorPickerValue value;
	/**
	 * Progress-keyed timeline of ColorPickerValue key frames with ease settings.
	 */
	public final KeyFrameTimeline keyFrames = new KeyFrameTimeline();

	public ColorPickerParam(int alpha, int red, int green, int blue) {
		// Passes the COLORPICKER type code.
		this(alpha, red, green, blue, ParamType.COLORPICKER.code);
	}

	//---------------------
	// override EffectParam
	//---------------------

	@Override
	public final EffectParam copy() {
		// Deep copy via the copy constructor.
		return new ColorPickerParam(this);
	}

	@Override
	public final List describeChildren(int which) {
		// which is not consulted; the full key frame list comes back.
		if (this.keyFrames == null)
			return null;
		return this.keyFrames.getKeyFrameList();
	}

	@Override
	public final ParamBinding createBinding() {
		// The binding holds this parameter and reads value again on each unbind, so value must not
		// be null then.
		return new ColorPickerBinding(this, this.glName);
	}

	@Override
	public final String toText() {
		return this.toString();
	}

	@Override
	public final ParamType getType() {
		return ParamType.COLORPICKER;
	}

	@Override
	public final void applyProgress(float progress) {
		// In NONE mode only setValue and linkTo change the color.
		if (progressMode.equals(ProgressMode.NONE.toString()))
			return;
		// An empty timeline leaves value as it is.
		if (this.keyFrames.size() == 0)
			return;

		// calculate current progress value
		KeyFrameTimeline.InterpolatedValue interpolated = this.keyFrames.sample(progress);
		ColorPickerValue lowerBoundValue = (ColorPickerValue) interpolated.lowerValue;
		ColorPickerValue upperBoundValue = (ColorPickerValue) interpolated.upperValue;
		// One missing bound snaps value to the other; two missing bounds change nothing and notify
		// no links.
		if (lowerBoundValue == null && upperBoundValue == null)
			return;
		else if (lowerBoundValue == null)
			setValue(upperBoundValue);
		else if (upperBoundValue == null)
			setValue(lowerBoundValue);
		else {
			// Each channel adds the int-truncated step: red 100 to 201 at fraction 0.5 gives 100 +
			// (int) 50.5 = 150. No clamping to 0..255 is applied.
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
		// A non-ColorPickerParam argument throws ClassCastException; otherwise its setValue copies
		// this color and notifies its links.
		ColorPickerParam pColor = (ColorPickerParam) component;
		if (pColor != null)
			pColor.setValue(this.value);
	}

	//---------------------
	// methods
	//---------------------

	public ColorPickerParam(int alpha, int red, int green, int blue, int specifiedParamType) {
		super(specifiedParamType);

		this.value = new ColorPickerValue(alpha, red, green, blue);
		// LINEAR mode and an empty timeline for a newly built parameter.
		this.progressMode = ProgressMode.LINEAR.toString();
		this.keyFrames.clear();
		this.toString();
	}

	public ColorPickerParam(ColorPickerParam other) {
		super(other);

		// The value and each key frame color are copied into new objects, skipping null keys or
		// frames. Mode becomes LINEAR whatever other used.
		this.value = new ColorPickerValue(other.value);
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
					new ColorPickerValue((ColorPickerValue) theOtherKeyFrame.value),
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

	public ColorPickerParam(Map<String, Object> properties) {
		// If properties is null, construction stops after super with value null and no key frames.
		super(properties);

		// without properties there is nothing to load here
		if (properties == null)
			return;

		// Integer casts are unboxed to int, so a missing channel throws NullPointerException.
		this.value = new ColorPickerValue(
				(Integer) properties.get("mAlpha"),
				(Integer) properties.get("mRed"),
				(Integer) properties.get("mGreen"),
				(Integer) properties.get("mBlue")
		);

		this.progressMode = ProgressMode.LINEAR.toString();
		this.keyFrames.clear();
		// Reads indexed Progress and KeyFrame entries from 0 until one is absent. Missing ease
		// flags become false and missing control values 0. KeyFrame objects are kept by reference.
		for (int i = 0; ; i++) {
			Float key = (Float) GlfxUtils.getKeyedValue("Progress", i, properties);
			if (key == null)
				break;
			ColorPickerValue value = (ColorPickerValue) GlfxUtils.getKeyedValue("KeyFrame", i, properties);
			if (value == null)
				break;
			this.keyFrames.putKeyFrame(key, value,
					GlfxUtils.hasKeyedValue("EaseInEnabled", i, properties) ? (Boolean) GlfxUtils.getKeyedValue("EaseInEnabled", i, properties) : false,
					GlfxUtils.hasKeyedValue("EaseInCtrlValueX", i, properties) ? (Float) GlfxUtils.getKeyedValue("EaseInCtrlValueX", i, properties) : 0.0f,
					GlfxUtils.hasKeyedValue("EaseInCtrlValueY", i, properties) ? (Float) GlfxUtils.getKeyedValue("EaseInCtrlValueY", i, properties) : 0.0f,
					GlfxUtils.hasKeyedValue("EaseOutEnabled", i, properties) ? (Boolean) GlfxUtils.getKeyedValue("EaseOutEnabled", i, properties) : false,
					GlfxUtils.hasKeyedValue("EaseOutCtrlValueX", i, properties) ?	(Float) GlfxUtils.getKeyedValue("EaseOutCtrlValueX", i, properties) : 0.0f,
					GlfxUtils.hasKeyedValue("EaseOutCtrlValueY", i, properties) ?	(Float) GlfxUtils.getKeyedValue("EaseOutCtrlValueY", i, properties) : 0.0f
			);
		}
		this.toString();
	}

	/**
	 * Copies channels into the current value object, then notifies links; value must already
	 * exist.
	 */
	public final void setValue(ColorPickerValue value) {
		this.value.alpha = value.alpha;
		this.value.red = value.red;
		this.value.green = value.green;
		this.value.blue = value.blue;
		this.notifyLinks();
	}

	@Override
	public final String toString() {
		// Shows the hash code, name and channels in ARGB order.
		return String.format(Locale.US,
				"[GLFXParamColorPicker %d %s, value (%d, %d, %d, %d)]",
				this.hashCode(),
				this.name,
				this.value.alpha, this.value.red, this.value.green, this.value.blue
		);
	}

	//============================
	// class ColorPickerValue
	//============================

	public class ColorPickerValue {
		/**
		 * Defaults are opaque white, replaced by each constructor; as an inner class it needs an
		 * enclosing ColorPickerParam.
		 */
		public int alpha = 255;
		public int red = 255;
		public int green = 255;
		public int blue = 255;

		//---------------------
		// methods
		//---------------------

		public ColorPickerValue(int alpha, int red, int green, int blue) {
			this.alpha = alpha;
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		public ColorPickerValue(ColorPickerValue other) {
			this.alpha = other.alpha;
			this.red = other.red;
			this.green = other.green;
			this.blue = other.blue;
		}

		/**
		 * ratio 0 gives min, 1 gives max; intermediate steps are truncated toward zero per
		 * channel.
		 */
		public ColorPickerValue(ColorPickerValue min, ColorPickerValue max, float ratio) {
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
		// Exposes the timeline to EffectParam.
		return keyFrames;
	}

	public final ColorPickerValue getKeyFrameData(int index) {
		// Casts the value at index to ColorPickerValue, throwing ClassCastException for any other
		// type.
		return (ColorPickerValue) keyFrames.getValue(index);
	}
}
