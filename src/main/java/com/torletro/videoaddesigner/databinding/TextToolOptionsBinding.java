/*
 * Wraps an inflated text_tool_options view tree and holds a typed reference to each of its thirty
 * named child views plus the root. Callers either inflate the layout, which hands the new root to
 * bind, or pass an existing root straight to bind. bind resolves the ids one by one, keeps the
 * first absent one in id and turns it into an exception, so an object is built only when every
 * view was found. All fields are final and set once in the private constructor, so a binding stays
 * tied to the one view tree it was built from.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Binding for the text tool's options panel (text_tool_options): the border width, second border
 * width, shadow distance and shadow direction bars with their values, and the fill, outline,
 * shadow and glow colour lists, each in its own row that the panel shows or hides per text style.
 */
public final class TextToolOptionsBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to FrameLayout; it is never looked up by id, so the layout's
   * root needs no id of its own.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout panelLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final LinearLayout borderWidthLayout;

  @NonNull
  public final TextView borderWidthTitle;

  /**
   * The bar and borderWidthValue are separate views with no listener joining them here, so the
   * value text changes only when a caller writes to it.
   */
  @NonNull
  public final SeekBar borderWidthSeekBar;

  @NonNull
  public final TextView borderWidthValue;

  @NonNull
  public final LinearLayout secondBorderWidthLayout;

  @NonNull
  public final TextView secondBorderWidthTitle;

  @NonNull
  public final SeekBar secondBorderWidthSeekBar;

  @NonNull
  public final TextView secondBorderWidthValue;

  @NonNull
  public final LinearLayout shadowDistanceLayout;

  @NonNull
  public final SeekBar shadowDistanceSeekBar;

  @NonNull
  public final TextView shadowDistanceValue;

  @NonNull
  public final LinearLayout shadowDirectionLayout;

  @NonNull
  public final SeekBar shadowDirectionSeekBar;

  @NonNull
  public final TextView shadowDirectionValue;

  @NonNull
  public final LinearLayout colorLayout;

  @NonNull
  public final TextView colorTitle;

  /**
   * Only the RecyclerView reference is stored; no adapter is set here, so the list shows no items
   * until a caller attaches one.
   */
  @NonNull
  public final RecyclerView colorList;

  @NonNull
  public final LinearLayout outlineColorLayout;

  @NonNull
  public final TextView outlineColorTitle;

  @NonNull
  public final RecyclerView outlineColorList;

  @NonNull
  public final LinearLayout shadowColorLayout;

  @NonNull
  public final TextView shadowColorTitle;

  @NonNull
  public final RecyclerView shadowColorList;

  @NonNull
  public final LinearLayout glowColorLayout;

  @NonNull
  public final TextView glowColorTitle;

  @NonNull
  public final RecyclerView glowColorList;

  /**
   * Private so that instances come only from bind, after all thirty lookups have succeeded; it
   * stores the references with no further checks.
   */
  private TextToolOptionsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout panelLayout,
      @NonNull ImageView backButton,
      @NonNull TextView titleText,
      @NonNull LinearLayout optionsLayout,
      @NonNull LinearLayout borderWidthLayout,
      @NonNull TextView borderWidthTitle,
      @NonNull SeekBar borderWidthSeekBar,
      @NonNull TextView borderWidthValue,
      @NonNull LinearLayout secondBorderWidthLayout,
      @NonNull TextView secondBorderWidthTitle,
      @NonNull SeekBar secondBorderWidthSeekBar,
      @NonNull TextView secondBorderWidthValue,
      @NonNull LinearLayout shadowDistanceLayout,
      @NonNull SeekBar shadowDistanceSeekBar,
      @NonNull TextView shadowDistanceValue,
      @NonNull LinearLayout shadowDirectionLayout,
      @NonNull SeekBar shadowDirectionSeekBar,
      @NonNull TextView shadowDirectionValue,
      @NonNull LinearLayout colorLayout,
      @NonNull TextView colorTitle,
      @NonNull RecyclerView colorList,
      @NonNull LinearLayout outlineColorLayout,
      @NonNull TextView outlineColorTitle,
      @NonNull RecyclerView outlineColorList,
      @NonNull LinearLayout shadowColorLayout,
      @NonNull TextView shadowColorTitle,
      @NonNull RecyclerView shadowColorList,
      @NonNull LinearLayout glowColorLayout,
      @NonNull TextView glowColorTitle,
      @NonNull RecyclerView glowColorList) {
    this.rootView = rootView;
    this.panelLayout = panelLayout;
    this.backButton = backButton;
    this.titleText = titleText;
    this.optionsLayout = optionsLayout;
    this.borderWidthLayout = borderWidthLayout;
    this.borderWidthTitle = borderWidthTitle;
    this.borderWidthSeekBar = borderWidthSeekBar;
    this.borderWidthValue = borderWidthValue;
    this.secondBorderWidthLayout = secondBorderWidthLayout;
    this.secondBorderWidthTitle = secondBorderWidthTitle;
    this.secondBorderWidthSeekBar = secondBorderWidthSeekBar;
    this.secondBorderWidthValue = secondBorderWidthValue;
    this.shadowDistanceLayout = shadowDistanceLayout;
    this.shadowDistanceSeekBar = shadowDistanceSeekBar;
    this.shadowDistanceValue = shadowDistanceValue;
    this.shadowDirectionLayout = shadowDirectionLayout;
    this.shadowDirectionSeekBar = shadowDirectionSeekBar;
    this.shadowDirectionValue = shadowDirectionValue;
    this.colorLayout = colorLayout;
    this.colorTitle = colorTitle;
    this.colorList = colorList;
    this.outlineColorLayout = outlineColorLayout;
    this.outlineColorTitle = outlineColorTitle;
    this.outlineColorList = outlineColorList;
    this.shadowColorLayout = shadowColorLayout;
    this.shadowColorTitle = shadowColorTitle;
    this.shadowColorList = shadowColorList;
    this.glowColorLayout = glowColorLayout;
    this.glowColorTitle = glowColorTitle;
    this.glowColorList = glowColorList;
  }

  /**
   * Returns the same object that was inflated or passed to bind, already typed as FrameLayout so
   * callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent is allowed only when attachToParent is false; with true it fails at
   * parent.addView with a NullPointerException.
   */
  @NonNull
  public static TextToolOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachToRoot is false, so the root gets layout params
    // generated from that parent while it stays unattached for now.
    View root = inflater.inflate(R.layout.text_tool_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a layout lacking one of the ids throws here while its root
    // may already be a child of parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a FrameLayout and that holds all thirty ids; a root of another
   * type passes every lookup and then fails with ClassCastException at the final cast.
   */
  @NonNull
  public static TextToolOptionsBinding bind(@NonNull View rootView) {
    // Always holds the id most recently looked up, so after a break it still names the view that
    // was not found.
    int id;
    // The labeled block lets every failed lookup jump to the one shared error path below; its last
    // statement returns, so falling out of it without a break cannot happen.
    missingId: {
      // Lookups run in this order and stop at the first gap, so if both title_text and color_list
      // were absent only title_text would be reported.
      id = R.id.panel_layout;
      LinearLayout panelLayout = rootView.findViewById(id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.options_layout;
      LinearLayout optionsLayout = rootView.findViewById(id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.border_width_layout;
      LinearLayout borderWidthLayout = rootView.findViewById(id);
      if (borderWidthLayout == null) {
        break missingId;
      }

      id = R.id.border_width_title;
      TextView borderWidthTitle = rootView.findViewById(id);
      if (borderWidthTitle == null) {
        break missingId;
      }

      // findViewById is generic, so a view under this id that is not a SeekBar fails with
      // ClassCastException at this assignment instead of reaching the missing-id error.
      id = R.id.border_width_seek_bar;
      SeekBar borderWidthSeekBar = rootView.findViewById(id);
      if (borderWidthSeekBar == null) {
        break missingId;
      }

      id = R.id.border_width_value;
      TextView borderWidthValue = rootView.findViewById(id);
      if (borderWidthValue == null) {
        break missingId;
      }

      id = R.id.second_border_width_layout;
      LinearLayout secondBorderWidthLayout = rootView.findViewById(id);
      if (secondBorderWidthLayout == null) {
        break missingId;
      }

      id = R.id.second_border_width_title;
      TextView secondBorderWidthTitle = rootView.findViewById(id);
      if (secondBorderWidthTitle == null) {
        break missingId;
      }

      id = R.id.second_border_width_seek_bar;
      SeekBar secondBorderWidthSeekBar = rootView.findViewById(id);
      if (secondBorderWidthSeekBar == null) {
        break missingId;
      }

      id = R.id.second_border_width_value;
      TextView secondBorderWidthValue = rootView.findViewById(id);
      if (secondBorderWidthValue == null) {
        break missingId;
      }

      id = R.id.shadow_distance_layout;
      LinearLayout shadowDistanceLayout = rootView.findViewById(id);
      if (shadowDistanceLayout == null) {
        break missingId;
      }

      id = R.id.shadow_distance_seek_bar;
      SeekBar shadowDistanceSeekBar = rootView.findViewById(id);
      if (shadowDistanceSeekBar == null) {
        break missingId;
      }

      id = R.id.shadow_distance_value;
      TextView shadowDistanceValue = rootView.findViewById(id);
      if (shadowDistanceValue == null) {
        break missingId;
      }

      id = R.id.shadow_direction_layout;
      LinearLayout shadowDirectionLayout = rootView.findViewById(id);
      if (shadowDirectionLayout == null) {
        break missingId;
      }

      id = R.id.shadow_direction_seek_bar;
      SeekBar shadowDirectionSeekBar = rootView.findViewById(id);
      if (shadowDirectionSeekBar == null) {
        break missingId;
      }

      id = R.id.shadow_direction_value;
      TextView shadowDirectionValue = rootView.findViewById(id);
      if (shadowDirectionValue == null) {
        break missingId;
      }

      id = R.id.color_layout;
      LinearLayout colorLayout = rootView.findViewById(id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.color_title;
      TextView colorTitle = rootView.findViewById(id);
      if (colorTitle == null) {
        break missingId;
      }

      // This must be a RecyclerView or a subclass; a plain list or other view type under
      // color_list fails at this assignment with ClassCastException.
      id = R.id.color_list;
      RecyclerView colorList = rootView.findViewById(id);
      if (colorList == null) {
        break missingId;
      }

      id = R.id.outline_color_layout;
      LinearLayout outlineColorLayout = rootView.findViewById(id);
      if (outlineColorLayout == null) {
        break missingId;
      }

      id = R.id.outline_color_title;
      TextView outlineColorTitle = rootView.findViewById(id);
      if (outlineColorTitle == null) {
        break missingId;
      }

      id = R.id.outline_color_list;
      RecyclerView outlineColorList = rootView.findViewById(id);
      if (outlineColorList == null) {
        break missingId;
      }

      id = R.id.shadow_color_layout;
      LinearLayout shadowColorLayout = rootView.findViewById(id);
      if (shadowColorLayout == null) {
        break missingId;
      }

      id = R.id.shadow_color_title;
      TextView shadowColorTitle = rootView.findViewById(id);
      if (shadowColorTitle == null) {
        break missingId;
      }

      id = R.id.shadow_color_list;
      RecyclerView shadowColorList = rootView.findViewById(id);
      if (shadowColorList == null) {
        break missingId;
      }

      id = R.id.glow_color_layout;
      LinearLayout glowColorLayout = rootView.findViewById(id);
      if (glowColorLayout == null) {
        break missingId;
      }

      id = R.id.glow_color_title;
      TextView glowColorTitle = rootView.findViewById(id);
      if (glowColorTitle == null) {
        break missingId;
      }

      id = R.id.glow_color_list;
      RecyclerView glowColorList = rootView.findViewById(id);
      if (glowColorList == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded; the argument order must match the
      // constructor's parameter order, since many parameters share a type and a swapped pair would
      // still compile.
      return new TextToolOptionsBinding((FrameLayout) rootView, panelLayout, backButton, titleText, optionsLayout, borderWidthLayout, borderWidthTitle, borderWidthSeekBar, borderWidthValue, secondBorderWidthLayout, secondBorderWidthTitle, secondBorderWidthSeekBar, secondBorderWidthValue, shadowDistanceLayout, shadowDistanceSeekBar, shadowDistanceValue, shadowDirectionLayout, shadowDirectionSeekBar, shadowDirectionValue, colorLayout, colorTitle, colorList, outlineColorLayout, outlineColorTitle, outlineColorList, shadowColorLayout, shadowColorTitle, shadowColorList, glowColorLayout, glowColorTitle, glowColorList);
    }
    // getResourceName gives the id's full package:type/entry name, so a missing glow_color_list
    // yields a message ending in id/glow_color_list.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path, so callers never receive a partly filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
