/*
 * Creates or attaches the binding for the text_tool_font layout and exposes fourteen of its views
 * as final fields. The overloads without a component pass DataBindingUtil's default component on
 * to the deprecated ones. There, inflateInternal inflates the layout and builds the binding, and
 * the generic bind returns the binding of a view already inflated from it. TextToolFontBindingImpl
 * finds each view by id and passes all fourteen to the constructor in one fixed order.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torletro.videoaddesigner.R;

/**
 * Data-binding base for the text_tool_font layout, the font panel: the category strip, the
 * language list with its filter button, the pager of font lists and its loading indicator.
 */
public abstract class TextToolFontBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout panelContainer;

  /**
   * Typed as plain View, so callers reach only View methods unless they cast.
   */
  @NonNull
  public final View blurringView;

  @NonNull
  public final View dragHandle;

  @NonNull
  public final ConstraintLayout categoryHeader;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final ImageView languageFilterButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView languageTitle;

  @NonNull
  public final RecyclerView languageList;

  /**
   * Also a plain View, whatever widget the layout uses for it.
   */
  @NonNull
  public final View searchBar;

  @NonNull
  public final ConstraintLayout fontContent;

  /**
   * ViewPager2 pages are RecyclerView items, so the pager shows nothing until an adapter is set on
   * it.
   */
  @NonNull
  public final ViewPager2 fontPager;

  /**
   * Nothing in this binding sets its visibility; the layout's initial value stands until a caller
   * changes it.
   */
  @NonNull
  public final ProgressBar loadingView;

  /**
   * The parameter order is the contract with TextToolFontBindingImpl, which passes bindings[1] to
   * bindings[14] in this order. Swapping two of the same type, such as the three ImageViews or the
   * two RecyclerViews, would still compile but wire the wrong views.
   */
  protected TextToolFontBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout panelContainer, View blurringView, View dragHandle, ConstraintLayout categoryHeader, RecyclerView categoryList, ImageView languageFilterButton, ImageView closeButton, ImageView backButton, TextView languageTitle, RecyclerView languageList, View searchBar, ConstraintLayout fontContent, ViewPager2 fontPager, ProgressBar loadingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.panelContainer = panelContainer;
    this.blurringView = blurringView;
    this.dragHandle = dragHandle;
    this.categoryHeader = categoryHeader;
    this.categoryList = categoryList;
    this.languageFilterButton = languageFilterButton;
    this.closeButton = closeButton;
    this.backButton = backButton;
    this.languageTitle = languageTitle;
    this.languageList = languageList;
    this.searchBar = searchBar;
    this.fontContent = fontContent;
    this.fontPager = fontPager;
    this.loadingView = loadingView;
  }

  @NonNull
  public static TextToolFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root the view stays detached whatever attachToRoot says.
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
    return ViewDataBinding.<TextToolFontBinding>inflateInternal(inflater, R.layout.text_tool_font, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TextToolFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the returned root view is detached.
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
