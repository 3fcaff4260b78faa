/*
 * Declares the data-binding base class for the fragment_shape_color_tool_sub_fragment layout,
 * which exposes a back button, a color-tool include and a RecyclerView. Its static inflate and
 * bind methods do not build an instance here; they route through ViewDataBinding, which picks the
 * concrete subclass for the layout id. Overloads without a component argument fill in
 * DataBindingUtil's default component.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;

/**
 * Abstract because the dirty-flag tracking and rebinding live in a generated subclass; callers use
 * these fields and factories.
 */
public abstract class FragmentShapeColorToolSubFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextToolColorBinding colorToolContainer;

  @NonNull
  public final RecyclerView shapeColorRecyclerView;

  /**
   * _localFieldCount tells ViewDataBinding how many observed fields the subclass will register
   * listeners for.
   */
  protected FragmentShapeColorToolSubFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backButton, TextToolColorBinding colorToolContainer,
      RecyclerView shapeColorRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.colorToolContainer = colorToolContainer;
    this.shapeColorRecyclerView = shapeColorRecyclerView;
  }

  @NonNull
  public static FragmentShapeColorToolSubFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with the default component, so most callers never pass one explicitly.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShapeColorToolSubFragmentBinding inflate(
      @NonNull LayoutInflater inflater, Object bindingComponent) {
    // With a null root and attach false, inflateInternal returns a detached binding for this
    // layout.
    return ViewDataBinding.<FragmentShapeColorToolSubFragmentBinding>inflateInternal(inflater, R.layout.fragment_shape_color_tool_sub_fragment, null, false, bindingComponent);
  }

  @NonNull
  public static FragmentShapeColorToolSubFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShapeColorToolSubFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      Object bindingComponent) {
    return ViewDataBinding.<FragmentShapeColorToolSubFragmentBinding>inflateInternal(inflater, R.layout.fragment_shape_color_tool_sub_fragment, root, attachToRoot, bindingComponent);
  }

  /**
   * Uses the default component, like the inflate overloads.
   */
  public static FragmentShapeColorToolSubFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShapeColorToolSubFragmentBinding bind(@NonNull View view,
      Object bindingComponent) {
    // The cast is needed because ViewDataBinding.bind returns the general binding type for the
    // given layout id.
    return (FragmentShapeColorToolSubFragmentBinding)bind(bindingComponent, view, R.layout.fragment_shape_color_tool_sub_fragment);
  }
}
