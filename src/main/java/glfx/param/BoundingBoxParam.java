/*
 * Holds an animatable rectangle parameter made of left, top, right and bottom floats, plus a
 * timeline of key-framed rectangles keyed by progress. An instance is built from four floats,
 * deep-copied from another instance, or loaded from a property map. Each constructor that gets
 * past its null check sets LINEAR mode and fills the timeline. On each applyProgress call the
 * timeline is sampled and value is overwritten in place, either snapped to one bounding key frame
 * or interpolated edge by edge. Linked parameters are then notified.
 */
package glfx.param;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BoundingBoxParam extends EffectParam {
	// param value
	public BoundingBox value;
	/**
	 * Maps progress keys to BoundingBox key frames with ease-in and ease-out settings; the copy
	 * and map constructors fill it and applyProgress samples it.
	 */
	public final KeyFrameTimeline keyFrames = new KeyFrameTimeline();

	public BoundingBoxParam(float left, float top, float right, float bottom) {
		// Passes the BOUNDINGBOX type code; the five-argument constructor lets a caller give
		// another code.
		this(left, top, right, bottom, ParamType.BOUNDINGBOX.code);
	}

	//---------------------
	// override EffectParam
	//---------------------

	@Override
	public final EffectParam copy() {
		// Goes through the copy constructor, so the new parameter owns its own BoundingBox and key
		// frame values.
		return new BoundingBoxParam(this);
	}

	@Override
	public final List describeChildren(int which) {
		// The which argument is ignored; the whole key frame list is returned whatever is asked.
		if (this.keyFrames == null)
			return null;
		return this.keyFrames.getKeyFrameList();
	}

	@Override
	public final ParamBinding createBinding() {
		return new ColorUniform(this, this.glName);
	}

	@Override
	public final String toText() {
		return this.toString();
	}

	@Override
	public final ParamType getType() {
		return ParamType.BOUNDINGBOX;
	}

	@Override
	public final void applyProgress(float progress) {
		// In NONE mode the timeline never drives value; it changes only through setValue or
		// linkTo.
		if (progressMode.equals(ProgressMode.NONE.toString()))
			return;
		// With no key frames there is nothing to sample, so value keeps what it had.
		if (this.keyFrames.size() == 0)
			return;

		// calculate current progress value
		KeyFrameTimeline.InterpolatedValue interpolated = this.keyFrames.sample(progress);
		BoundingBox lowerBoundValue = (BoundingBox) interpolated.lowerValue;
		BoundingBox upperBoundValue = (BoundingBox) interpolated.upperValue;

		// With only one bound present value snaps to it through setValue; with neither, value is
		// left untouched and no links are notified.
		if (lowerBoundValue == null && upperBoundValue == null)
			return;
		else if (lowerBoundValue == null)
			setValue(upperBoundValue);
		else if (upperBoundValue == null)
			setValue(lowerBoundValue);
		else {
			// Each edge is lower + (upper - lower) * fraction; for example left 10 to 50 at
			// fraction 0.25 gives 10 + 40 * 0.25 = 20. The edges are written into the existing
			// value object, so anything holding that reference sees the change, and links are
			// notified once after all four edges.
			float fraction = interpolated.getFraction();
			this.value.left = lowerBoundValue.left + (upperBoundValue.left - lowerBoundValue.left) * fraction;
			this.value.top = lowerBoundValue.top + (upperBoundValue.top - lowerBoundValue.top) * fraction;
			this.value.right = lowerBoundValue.right + (upperBoundValue.right - lowerBoundValue.right) * fraction;
			this.value.bottom = lowerBoundValue.bottom + (upperBoundValue.bottom - lowerBoundValue.bottom) * fraction;
			this.notifyLinks();
		}
	}

	@Override
	public final void linkTo(EffectParam component) {
		// component must be a BoundingBoxParam or the cast throws ClassCastException; it receives
		// a field-by-field copy of this rectangle and its own links are notified by setValue.
		BoundingBoxParam pBoundingBox = (BoundingBoxParam) component;
		if (pBoundingBox != null)
			pBoundingBox.setValue(this.value);
	}

	//---------------------
	// methods
	//---------------------

	public BoundingBoxParam(float left, float top, float right, float bottom, int specifiedParamType) {
		super(specifiedParamType);

		this.value = new BoundingBox(left, top, right, bottom);
		// New parameters start in LINEAR mode with an empty timeline.
		this.progressMode = ProgressMode.LINEAR.toString();
		this.keyFrames.clear();
		this.toString();
	}

	public BoundingBoxParam(BoundingBoxParam other) {
		super(other);

		// The value and every key frame value are copied into new BoundingBox objects, so editing
		// the copy never changes other. Key frames with a null key or null frame are skipped. The
		// copy starts in LINEAR mode whatever mode other was in.
		this.value = new BoundingBox(other.value);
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
					new BoundingBox((BoundingBox) theOtherKeyFrame.value),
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

	public BoundingBoxParam(Map<String, Object> properties) {
		// With a null map the constructor returns right after super, leaving value null and the
		// timeline empty.
		super(properties);

		// without properties there is nothing to load here
		if (properties == null)
			return;

		// Each mXxx entry is cast to Float and unboxed to a float argument, so a missing entry
		// throws NullPointerException and an entry of another type throws ClassCastException.
		this.value = new BoundingBox(
				(Float) properties.get("mLeft"),
				(Float) properties.get("mTop"),
				(Float) properties.get("mRight"),
				(Float) properties.get("mBottom")
		);

		this.progressMode = ProgressMode.LINEAR.toString();
		this.keyFrames.clear();
		// Key frames are read as indexed Progress and KeyFrame entries from index 0 upward,
		// stopping at the first index where either is missing, so a gap ends loading. Absent ease
		// flags default to false and absent control values to 0. The KeyFrame object is stored as
		// found, not copied.
		for (int i = 0; ; i++) {
			Float key = (Float) GlfxUtils.getKeyedValue("Progress", i, properties);
			if (key == null)
				break;
			BoundingBox value = (BoundingBox) GlfxUtils.getKeyedValue("KeyFrame", i, properties);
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
	 * Copies the four edges into the existing value instead of replacing the reference, so the
	 * argument is never aliased, then notifies links; this.value must be non-null.
	 */
	public final void setValue(BoundingBox value) {
		this.value.left = value.left;
		this.value.top = value.top;
		this.value.right = value.right;
		this.value.bottom = value.bottom;
		this.notifyLinks();
	}

	/**
	 * Builds a new BoundingBox and hands it to the timeline's putValue at that progress, passing
	 * no ease settings.
	 */
	public final void addKeyFrame(float inputProgress, float left, float top, float right, float bottom) {
		BoundingBox value = new BoundingBox(left, top, right, bottom);
		this.keyFrames.putValue(inputProgress, value);
	}

	@Override
	public final String toString() {
		// Locale.US keeps the decimal separator a period; each edge prints with four decimals.
		return String.format(Locale.US,
				"[GLFXParamBoundingBox %d %s, value (%.4f, %.4f) ~ (%.4f, %.4f)]",
				this.hashCode(),
				this.name,
				this.value.left, this.value.top,
				this.value.right, this.value.bottom
		);
	}

	//============================
	// class BoundingBox
	//============================

	public class BoundingBox {
		/**
		 * As a non-static inner class, a BoundingBox can be created only with an enclosing
		 * BoundingBoxParam instance. The zero defaults are overwritten by every constructor.
		 */
		public float left = 0.0f;
		public float top = 0.0f;
		public float right = 0.0f;
		public float bottom = 0.0f;

		//---------------------
		// methods
		//---------------------

		public BoundingBox(float left, float top, float right, float bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		public BoundingBox(BoundingBox other) {
			this.left = other.left;
			this.top = other.top;
			this.right = other.right;
			this.bottom = other.bottom;
		}

		/**
		 * Linear blend of two boxes: ratio 0 gives min, 1 gives max, and 0.5 gives each edge's
		 * midpoint, for example left 0 and 100 gives 50; ratios outside 0..1 extrapolate.
		 */
		public BoundingBox(BoundingBox min, BoundingBox max, float ratio) {
			this.left = min.left + (max.left - min.left) * ratio;
			this.top = min.top + (max.top - min.top) * ratio;
			this.right = min.right + (max.right - min.right) * ratio;
			this.bottom = min.bottom + (max.bottom - min.bottom) * ratio;
		}

		@Override
		public final String toString() {
			return String.format(Locale.US,
					"[BoundingBox (L %f, T %f) ~ (R %f, B %f)]",
					this.left, this.top,
					this.right, this.bottom
			);
		}
	}

	public final float getLeft() {
		return this.value.left;
	}

	public final float getTop() {
		return this.value.top;
	}

	public final float getRight() {
		return this.value.right;
	}

	public final float getBottom() {
		return this.value.bottom;
	}

	@Override
	protected final KeyFrameTimeline keyFrameTimeline() {
		// Hands the same timeline to EffectParam through its protected hook.
		return keyFrames;
	}

	public final BoundingBox getKeyFrameData(int index) {
		// Casts the timeline's value at index to BoundingBox; a value of another type throws
		// ClassCastException.
		return (BoundingBox) keyFrames.getValue(index);
	}
}
