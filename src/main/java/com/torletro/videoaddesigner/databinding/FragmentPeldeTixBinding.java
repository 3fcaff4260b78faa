/*
 * Binds the views of the fragment_pip_tool layout to typed fields so callers need no findViewById
 * of their own. inflate builds the view tree and hands its root to bind. bind looks up each
 * required view in a fixed order, wraps the two slider includes and the opacity include in their
 * own binding objects, and then passes everything to the private constructor. If any lookup fails,
 * bind throws with the resource name of the first missing id.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

import app.binding.CalloutEditorBinding2;

public final class FragmentPeldeTixBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Binding for an included layout, made by TextToolSizeBinding.bind from the include's root view,
   * so its child views are checked by that class rather than here.
   */
  @NonNull
  public final TextToolSizeBinding opacityToolContainer;

  @NonNull
  public final RecyclerView peldeTixRecyclerView;

  @NonNull
  public final ConstraintLayout toolContainer;

  /** The first and second value sliders (included callout_editor_binding2_a panels). */
  @NonNull
  public final CalloutEditorBinding2 sliderBinding;

  @NonNull
  public final CalloutEditorBinding2 secondSliderBinding;

  private FragmentPeldeTixBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull TextToolSizeBinding opacityToolContainer,
      @NonNull RecyclerView peldeTixRecyclerView, @NonNull ConstraintLayout toolContainer,
      @NonNull CalloutEditorBinding2 sliderBinding, @NonNull CalloutEditorBinding2 secondSliderBinding) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.opacityToolContainer = opacityToolContainer;
    this.peldeTixRecyclerView = peldeTixRecyclerView;
    this.toolContainer = toolContainer;
    this.sliderBinding = sliderBinding;
    this.secondSliderBinding = secondSliderBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching it, so the root gets no layout params from a
   * container until the caller adds it.
   */
  @NonNull
  public static FragmentPeldeTixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPeldeTixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout-param generation, but attachToRoot is false so that the root
    // is returned and bound; when attachToParent is true the root is added manually, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_pip_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPeldeTixBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so that after a break out of this labeled block
    // id still names the view that was not found. For example, if back_button resolves but
    // opacity_tool_container does not, id holds R.id.opacity_tool_container when control reaches
    // the throw.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.opacity_tool_container;
      View opacityToolContainer = rootView.findViewById(id);
      if (opacityToolContainer == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so TextToolSizeBinding.bind never receives a
      // null include root.
      TextToolSizeBinding binding_opacityToolContainer = TextToolSizeBinding.bind(opacityToolContainer);

      id = R.id.pip_tool_recycler_view;
      RecyclerView peldeTixRecyclerView = rootView.findViewById(id);
      if (peldeTixRecyclerView == null) {
        break missingId;
      }

      id = R.id.tool_container;
      ConstraintLayout toolContainer = rootView.findViewById(id);
      if (toolContainer == null) {
        break missingId;
      }

      id = R.id.slider_binding;
      View sliderBinding = rootView.findViewById(id);
      if (sliderBinding == null) {
        break missingId;
      }
      CalloutEditorBinding2 binding_sliderBinding = CalloutEditorBinding2.bind(sliderBinding);

      id = R.id.second_slider_binding;
      View secondSliderBinding = rootView.findViewById(id);
      if (secondSliderBinding == null) {
        break missingId;
      }
      CalloutEditorBinding2 binding_secondSliderBinding = CalloutEditorBinding2.bind(secondSliderBinding);

      // The root is cast to ConstraintLayout, so this throws ClassCastException if the layout's
      // top-level element is some other type.
      return new FragmentPeldeTixBinding((ConstraintLayout) rootView, backButton,
          binding_opacityToolContainer, peldeTixRecyclerView, toolContainer,
          binding_sliderBinding, binding_secondSliderBinding);
    }
    // getResourceName turns the int id into its package:type/entry name for the message; this is
    // reached only through a break, never after the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
