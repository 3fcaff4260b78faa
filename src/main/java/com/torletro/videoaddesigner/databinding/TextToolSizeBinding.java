/*
 * Creates or attaches the binding for the text_tool_size layout and exposes six of its views: the
 * seek bar, two text views, the indicator card and two ConstraintLayout guidelines. The overloads
 * without a component pass DataBindingUtil's default component on to the deprecated ones. There,
 * inflateInternal inflates the layout and builds the binding, and the generic bind returns the
 * binding of a view already inflated from it. TextToolSizeBindingImpl supplies the views from
 * slots 1 to 6.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.R;

/**
 * Data-binding base for the text_tool_size panel: a size seek bar, the text
 * showing its value and an indicator card that two guidelines place over the seek bar's thumb.
 */
public abstract class TextToolSizeBinding extends ViewDataBinding {
  @NonNull
  public final CardView sizeIndicatorCardView;

  @NonNull
  public final TextView sizeIndicatorTextView;

  @NonNull
  public final SeekBar sizeSeekBar;

  @NonNull
  public final TextView sizeTextView;

  @NonNull
  public final Guideline verticalFixedGuideline;

  /**
   * A Guideline has no size of its own; moving it means changing its begin, end or percent through
   * its ConstraintLayout parameters, which moves every view constrained to it.
   */
  @NonNull
  public final Guideline verticalGuideline;

  /**
   * The argument order follows the slot order in TextToolSizeBindingImpl. The two TextViews share
   * a type, as do the two Guidelines, so swapping either pair compiles but wires the wrong views.
   */
  protected TextToolSizeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView sizeIndicatorCardView, TextView sizeIndicatorTextView, SeekBar sizeSeekBar,
      TextView sizeTextView, Guideline verticalFixedGuideline, Guideline verticalGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sizeIndicatorCardView = sizeIndicatorCardView;
    this.sizeIndicatorTextView = sizeIndicatorTextView;
    this.sizeSeekBar = sizeSeekBar;
    this.sizeTextView = sizeTextView;
    this.verticalFixedGuideline = verticalFixedGuideline;
    this.verticalGuideline = verticalGuideline;
  }

  @NonNull
  public static TextToolSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root leaves the view detached whatever attachToRoot says.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TextToolSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TextToolSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TextToolSizeBinding>inflateInternal(inflater, R.layout.text_tool_size, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TextToolSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root comes back detached.
    return ViewDataBinding.<TextToolSizeBinding>inflateInternal(inflater, R.layout.text_tool_size, null, false, component);
  }

  public static TextToolSizeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TextToolSizeBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast from the generic bind, so the view must come from the
    // text_tool_size layout.
    return (TextToolSizeBinding)bind(component, view, R.layout.text_tool_size);
  }
}
