/*
 * Binds the pip shadow border tool layout to typed fields, including three included sub-layouts.
 * bind looks up plain views by ID. For the blur, color and opacity containers, it finds the
 * container as a View and passes it to TextToolSizeBinding.bind or TextToolColorBinding.bind,
 * storing the nested binding instead of the container. inflate builds
 * R.layout.fragment_pip_shadow_border_tool and routes through bind, so both entry points produce
 * the same checked structure.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentPipShadowBorderToolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Nested binding for blur_tool_container; the same TextToolSizeBinding type also backs
   * opacityToolContainer, but each wraps its own container.
   */
  @NonNull
  public final TextToolSizeBinding blurToolContainer;

  @NonNull
  public final TextToolColorBinding colorToolContainer;

  @NonNull
  public final TextToolSizeBinding opacityToolContainer;

  @NonNull
  public final ConstraintLayout toolContainer;

  @NonNull
  public final RecyclerView toolRecyclerView;

  @NonNull
  public final SeekBar widthSeekBar;

  @NonNull
  public final ConstraintLayout widthToolContainer;

  private FragmentPipShadowBorderToolBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextToolSizeBinding blurToolContainer,
      @NonNull TextToolColorBinding colorToolContainer,
      @NonNull TextToolSizeBinding opacityToolContainer,
      @NonNull ConstraintLayout toolContainer, @NonNull RecyclerView toolRecyclerView,
      @NonNull SeekBar widthSeekBar, @NonNull ConstraintLayout widthToolContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.blurToolContainer = blurToolContainer;
    this.colorToolContainer = colorToolContainer;
    this.opacityToolContainer = opacityToolContainer;
    this.toolContainer = toolContainer;
    this.toolRecyclerView = toolRecyclerView;
    this.widthSeekBar = widthSeekBar;
    this.widthToolContainer = widthToolContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPipShadowBorderToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPipShadowBorderToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout parameters without attaching, so the inflater returns
    // this layout's root; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pip_shadow_border_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPipShadowBorderToolBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      // Fetched as a plain View because only the nested bind needs it; a null here breaks out
      // before any nested bind runs.
      id = R.id.blur_tool_container;
      View blurToolContainer = rootView.findViewById(id);
      if (blurToolContainer == null) {
        break missingId;
      }
      // Wraps the found container so the nested layout's views are reached through
      // binding_blurToolContainer; this runs before the next lookup, so nested binding is
      // interleaved with the remaining checks.
      TextToolSizeBinding binding_blurToolContainer = TextToolSizeBinding.bind(blurToolContainer);

      id = R.id.color_tool_container;
      View colorToolContainer = rootView.findViewById(id);
      if (colorToolContainer == null) {
        break missingId;
      }
      TextToolColorBinding binding_colorToolContainer = TextToolColorBinding.bind(colorToolContainer);

      id = R.id.opacity_tool_container;
      View opacityToolContainer = rootView.findViewById(id);
      if (opacityToolContainer == null) {
        break missingId;
      }
      // A second TextToolSizeBinding, separate from the blur one, built over
      // opacity_tool_container.
      TextToolSizeBinding binding_opacityToolContainer = TextToolSizeBinding.bind(opacityToolContainer);

      id = R.id.tool_container;
      ConstraintLayout toolContainer = rootView.findViewById(id);
      if (toolContainer == null) {
        break missingId;
      }

      id = R.id.tool_recycler_view;
      RecyclerView toolRecyclerView = rootView.findViewById(id);
      if (toolRecyclerView == null) {
        break missingId;
      }

      id = R.id.width_seek_bar;
      SeekBar widthSeekBar = rootView.findViewById(id);
      if (widthSeekBar == null) {
        break missingId;
      }

      id = R.id.width_tool_container;
      ConstraintLayout widthToolContainer = rootView.findViewById(id);
      if (widthToolContainer == null) {
        break missingId;
      }

      // The three nested bindings go into the constructor in place of their container views; the
      // cast requires a ConstraintLayout root.
      return new FragmentPipShadowBorderToolBinding((ConstraintLayout) rootView, backButton,
          binding_blurToolContainer, binding_colorToolContainer, binding_opacityToolContainer,
          toolContainer, toolRecyclerView, widthSeekBar, widthToolContainer);
    }
    // id holds the ID of whichever lookup failed, e.g. R.id.color_tool_container if that container
    // is absent while back_button and blur_tool_container were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
