package com.torletro.videoaddesigner.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base for the motion graphics tool fragment; the generated Impl subclass does the
 * actual binding work.
 */
public abstract class FragmentMotionGraphicsPeldeTixBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView textToolRecyclerView;

  protected FragmentMotionGraphicsPeldeTixBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backButton, RecyclerView textToolRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.textToolRecyclerView = textToolRecyclerView;
  }
}
