/*
 * Creates or attaches the binding for the text_tool_color layout and exposes its one named view,
 * fontColorRecyclerView. The overloads without a component pass DataBindingUtil's default
 * component on to the deprecated ones. There, inflateInternal inflates the layout and builds the
 * binding, while the generic bind returns the binding of a view already inflated from it.
 * TextToolColorBindingImpl finds the RecyclerView and hands it to the constructor.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;

/**
 * Data-binding base for the text_tool_color panel: the list of colour swatches.
 */
public abstract class TextToolColorBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the view with id font_color_recycler_view; being final, it is
   * never replaced for the life of the binding.
   */
  @NonNull
  public final RecyclerView fontColorRecyclerView;

  protected TextToolColorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView fontColorRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fontColorRecyclerView = fontColorRecyclerView;
  }

  @NonNull
  public static TextToolColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root the inflated view stays detached, whatever attachToRoot is.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TextToolColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TextToolColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TextToolColorBinding>inflateInternal(inflater, R.layout.text_tool_color, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TextToolColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root view comes back detached.
    return ViewDataBinding.<TextToolColorBinding>inflateInternal(inflater, R.layout.text_tool_color, null, false, component);
  }

  public static TextToolColorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TextToolColorBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast from the generic bind, so the view must come from the
    // text_tool_color layout.
    return (TextToolColorBinding)bind(component, view, R.layout.text_tool_color);
  }
}
