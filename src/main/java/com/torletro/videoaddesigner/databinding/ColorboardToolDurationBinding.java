/*
 * Abstract data-binding base for the colorboard_tool_duration layout, exposing its two guidelines
 * and its seek bar as final fields. The inflate and bind overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(), and the deprecated overloads hand the layout id to
 * ViewDataBinding. The library picks the concrete subclass for that layout id, such as
 * ColorboardToolDurationBindingImpl, and returns it typed as this class.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.R;

public abstract class ColorboardToolDurationBinding extends ViewDataBinding {
  @NonNull
  public final Guideline endVerticalGuideline;

  @NonNull
  public final Guideline startVerticalGuideline;

  @NonNull
  public final SeekBar timeSeekBar;

  /**
   * _localFieldCount is the number of observable fields that ViewDataBinding tracks for change
   * callbacks; the subclass passes 0.
   */
  protected ColorboardToolDurationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline endVerticalGuideline, Guideline startVerticalGuideline, SeekBar timeSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endVerticalGuideline = endVerticalGuideline;
    this.startVerticalGuideline = startVerticalGuideline;
    this.timeSeekBar = timeSeekBar;
  }

  @NonNull
  public static ColorboardToolDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ColorboardToolDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ColorboardToolDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type; inflateInternal inflates by layout id and
    // yields the binding the library builds for it.
    return ViewDataBinding.<ColorboardToolDurationBinding>inflateInternal(inflater, R.layout.colorboard_tool_duration, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ColorboardToolDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the layout is not attached, so the caller must add getRoot() to a
    // hierarchy.
    return ViewDataBinding.<ColorboardToolDurationBinding>inflateInternal(inflater, R.layout.colorboard_tool_duration, null, false, component);
  }

  public static ColorboardToolDurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ColorboardToolDurationBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a ViewDataBinding, so the result is cast to this type; the view
    // must come from colorboard_tool_duration.
    return (ColorboardToolDurationBinding)bind(component, view, R.layout.colorboard_tool_duration);
  }
}
