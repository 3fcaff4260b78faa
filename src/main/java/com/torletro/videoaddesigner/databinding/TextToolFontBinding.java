package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.R;

/**
 * Data-binding base for the text_tool_font layout, the font panel; its callers use
 * only the binding itself, no views of it.
 */
public abstract class TextToolFontBinding extends ViewDataBinding {
  /**
   * Views arrive already resolved from the subclass, which maps them by index from the layout.
   */
  protected TextToolFontBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TextToolFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, the form that callers without a custom component should
    // use.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TextToolFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TextToolFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through, so the framework attaches the view itself, unlike the
    // view-binding classes above.
    return ViewDataBinding.<TextToolFontBinding>inflateInternal(inflater, R.layout.text_tool_font, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TextToolFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TextToolFontBinding>inflateInternal(inflater, R.layout.text_tool_font, null, false, component);
  }

  public static TextToolFontBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TextToolFontBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast from the generic bind, so the view must come from the
    // text_tool_font layout.
    return (TextToolFontBinding)bind(component, view, R.layout.text_tool_font);
  }
}
