/*
 * Holds an option index that can change over progress: keyframes map progress values to indices,
 * and applyProgress samples them and passes the chosen index to setSelection, which also pushes it
 * to linked parameters through notifyLinks and linkTo. Every constructor forces the progress mode
 * to STEP and starts from an empty timeline, which it fills either from another instance or from a
 * serialized map. The option names are read only by getSelectedName and toString.
 */
package glfx.param;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A parameter that picks one of several named options; the shader receives the index of the
 * picked option. Keyframes hold indices and switch in steps.
 */
public class SelectionParam extends EffectParam
{
	// Index of the selected option.
	public int selection;

	// Names of the options.
	public String[] selections;

	// Keyframes of selected indices.
	public final KeyFrameTimeline<Integer> keyframes = new KeyFrameTimeline<Integer>();

	public SelectionParam(int selection, String[] selections)
	{
		this(selection, selections, ParamType.SELECTION.code);
	}

	public SelectionParam(int selection, String[] selections, int dt)
	{
		super(dt);
		this.selection = selection;
		this.selections = selections;
		// Forced to STEP whatever the base constructor set; applyProgress returns early only in
		// NONE mode.
		this.progressMode = ProgressMode.STEP.toString();
		keyframes.clear();
	}

	public SelectionParam(final SelectionParam other)
	{
		super(other);
		this.selection = other.selection;
		// The names array is cloned, so edits to one instance's array do not show in the copy; a
		// null array stays null.
		this.selections = other.selections != null ? other.selections.clone() : null;
		this.progressMode = ProgressMode.STEP.toString();
		keyframes.clear();
		// Keyframes are copied one at a time with their ease settings; an index whose progress or
		// keyframe is null is skipped rather than ending the copy.
		for (int i = 0; i < other.keyframes.size(); ++i) {
			final Float progress = other.keyframes.getKeyAt(i);
			if (progress == null)
				continue;
			final KeyFrameTimeline.KeyFrame<Integer> otherkf = other.keyframes.getKeyFrame(i);
			if (otherkf == null)
				continue;
			keyframes.putKeyFrame(progress, Integer.valueOf(otherkf.value.intValue()),
				otherkf.easeInEnabled, otherkf.easeInX, otherkf.easeInY,
				otherkf.easeOutEnabled, otherkf.easeOutX, otherkf.easeOutY);
		}
	}

	/**
	 * Deserialization constructor: mSelection and mSelections, keyframes as for the other
	 * parameters.
	 */
	public SelectionParam(Map<String, Object> map)
	{
		super(map);
		// A null map leaves selection at 0, selections null and progressMode as the base
		// constructor set it.
		if (map == null) {
			return;
		}
		this.selection = (Integer) map.get("mSelection");
		this.selections = (String[]) map.get("mSelections");
		this.progressMode = ProgressMode.STEP.toString();
		keyframes.clear();
		// Reads keyed entries 0, 1, 2 and on until the first index missing Progress or KeyFrame,
		// so a gap ends the load: with Progress 0 and 1 present but KeyFrame 1 missing, only
		// keyframe 0 is kept. Ease flags absent from the map default to false, and control values
		// to 0.
		for (int i = 0; ; ++i) {
			final Float progress = (Float) GlfxUtils.getKeyedValue("Progress", i, map);
			if (progress == null)
				break;
			final Integer val = (Integer) GlfxUtils.getKeyedValue("KeyFrame", i, map);
			if (val == null)
				break;
			keyframes.putKeyFrame(progress, val,
					GlfxUtils.hasKeyedValue("EaseInEnabled", i, map) ? (Boolean) GlfxUtils.getKeyedValue("EaseInEnabled", i, map) : false,
					GlfxUtils.hasKeyedValue("EaseInCtrlValueX", i, map) ? (Float) GlfxUtils.getKeyedValue("EaseInCtrlValueX", i, map) : 0,
					GlfxUtils.hasKeyedValue("EaseInCtrlValueY", i, map) ? (Float) GlfxUtils.getKeyedValue("EaseInCtrlValueY", i, map) : 0,
					GlfxUtils.hasKeyedValue("EaseOutEnabled", i, map) ? (Boolean) GlfxUtils.getKeyedValue("EaseOutEnabled", i, map) : false,
					GlfxUtils.hasKeyedValue("EaseOutCtrlValueX", i, map) ? (Float) GlfxUtils.getKeyedValue("EaseOutCtrlValueX", i, map) : 0,
					GlfxUtils.hasKeyedValue("EaseOutCtrlValueY", i, map) ? (Float) GlfxUtils.getKeyedValue("EaseOutCtrlValueY", i, map) : 0);
		}
	}

	@Override
	public final EffectParam copy()
	{
		return new SelectionParam(this);
	}

	@Override
	public final ParamType getType()
	{
		return ParamType.SELECTION;
	}

	@Override
	public final ParamBinding createBinding()
	{
		return new TextureUniform(this, glName);
	}

	/**
	 * Takes the keyframe at or before the progress; before the first keyframe the first one.
	 */
	@Override
	public final void applyProgress(final float progress)
	{
		if (this.progressMode.equals(ProgressMode.NONE.toString()))
			return;
		// In NONE mode or with an empty timeline, the current selection stays as it is.
		if (keyframes.size() == 0)
			return;
		KeyFrameTimeline.InterpolatedValue<Integer> result = keyframes.sample(progress);
		// When the sample has both neighbours, the lower one wins, so lower 1 and upper 3 give
		// selection 1; the upper value applies only when there is no lower one. Each call notifies
		// links even if the index did not change.
		if (result.lowerValue != null)
			setSelection(result.lowerValue);
		else if (result.upperValue != null)
			setSelection(result.upperValue);
	}

	@Override
	public final void linkTo(final EffectParam param)
	{
		// An EffectParam of another type throws ClassCastException here; null passes the cast and
		// is skipped.
		SelectionParam toUpdate = (SelectionParam) param;
		if (toUpdate != null)
			toUpdate.setSelection(this.selection);
	}

	@Override
	public final List describeChildren(int nestLevel)
	{
		return keyframes.getKeyFrameList();
	}

	@Override
	public final String toText()
	{
		return toString();
	}

	// Name of the selected option, or null when the index is outside the options.
	public final String getSelectedName()
	{
		if (selections == null || selection < 0 || selection >= selections.length)
			return null;
		return selections[selection];
	}

	// Selects an option by index and notifies linked parameters.
	public final void setSelection(int index)
	{
		this.selection = index;
		// Runs on every call, including those from applyProgress and linkTo, so each linked
		// parameter's setSelection notifies its own links in turn.
		notifyLinks();
	}

	@Override
	public final String toString()
	{
		// Locale.US keeps the digits ASCII whatever the device locale; an out-of-range index
		// prints null for the name.
		return String.format(Locale.US, "[GLFXParamSelection %d %s, value %d (%s)]",
				hashCode(), name, selection, getSelectedName());
	}

	public final int getIndex()
	{
		return selection;
	}

	@Override
	protected final KeyFrameTimeline keyFrameTimeline() {
		return keyframes;
	}

	public final int getKeyFrameData(int index) {
		// Unboxes the keyframe value stored at that position of the timeline.
		return keyframes.getValue(index);
	}
}
