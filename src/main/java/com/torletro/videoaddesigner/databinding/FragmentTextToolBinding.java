/*
 * Declares the data-binding type for fragment_text_tool: twelve final fields, six of them bindings
 * of included tool layouts. The fields are filled through the protected constructor by a subclass
 * such as FragmentTextToolBindingImpl. The static inflate and bind methods pass
 * R.layout.fragment_text_tool and a binding component to ViewDataBinding, which builds the
 * instance; by default that component is DataBindingUtil.getDefaultComponent(). The result is
 * returned cast to this type.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;

public abstract class FragmentTextToolBinding extends ViewDataBinding {
  @NonNull
  public final TextToolAlignBinding alignToolContainer;

  @NonNull
  public final ImageView backButton;

  /**
   * Same binding class as colorToolContainer; the two are separate instances of the
   * text_tool_color layout.
   */
  @NonNull
  public final TextToolColorBinding backdropColorToolContainer;

  @NonNull
  public final TextToolColorBinding colorToolContainer;

  @NonNull
  public final TextToolEditBinding editToolContainer;

  @NonNull
  public final TextToolFontBinding fontToolContainer;

  @NonNull
  public final ImageView shapeColorBackButton;

  @NonNull
  public final ConstraintLayout shapeColorContainer;

  @NonNull
  public final RecyclerView shapeColorRecyclerView;

  @NonNull
  public final TextToolSizeBinding sizeToolContainer;

  @NonNull
  public final RecyclerView textToolRecyclerView;

  @NonNull
  public final ConstraintLayout toolContainer;

  /**
   * _localFieldCount sets how many observable slots ViewDataBinding tracks for this binding.
   * FragmentTextToolBindingImpl passes 6, matching the six included bindings that its
   * onFieldChange handles.
   */
  protected FragmentTextToolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextToolAlignBinding alignToolContainer, ImageView backButton,
      TextToolColorBinding backdropColorToolContainer, TextToolColorBinding colorToolContainer,
      TextToolEditBinding editToolContainer, TextToolFontBinding fontToolContainer,
      ImageView shapeColorBackButton, ConstraintLayout shapeColorContainer,
      RecyclerView shapeColorRecyclerView, TextToolSizeBinding sizeToolContainer,
      RecyclerView textToolRecyclerView, ConstraintLayout toolContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alignToolContainer = alignToolContainer;
    this.backButton = backButton;
    this.backdropColorToolContainer = backdropColorToolContainer;
    this.colorToolContainer = colorToolContainer;
    this.editToolContainer = editToolContainer;
    this.fontToolContainer = fontToolContainer;
    this.shapeColorBackButton = shapeColorBackButton;
    this.shapeColorContainer = shapeColorContainer;
    this.shapeColorRecyclerView = shapeColorRecyclerView;
    this.sizeToolContainer = sizeToolContainer;
    this.textToolRecyclerView = textToolRecyclerView;
    this.toolContainer = toolContainer;
  }

  /**
   * The two non-deprecated inflate overloads only add the default component and forward to the
   * deprecated overloads below.
   */
  @NonNull
  public static FragmentTextToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTextToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates the layout against root, attaches it only when attachToRoot is true,
   * then binds it; the explicit type argument fixes the return type.
   */
  @Deprecated
  @NonNull
  public static FragmentTextToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTextToolBinding>inflateInternal(inflater, R.layout.fragment_text_tool, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentTextToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<FragmentTextToolBinding>inflateInternal(inflater, R.layout.fragment_text_tool, null, false, component);
  }

  /**
   * Uses the default component, like the non-deprecated inflate overloads.
   */
  public static FragmentTextToolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTextToolBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for this layout id from the given view; the cast assumes the view was
    // inflated from fragment_text_tool.
    return (FragmentTextToolBinding)bind(component, view, R.layout.fragment_text_tool);
  }
}
