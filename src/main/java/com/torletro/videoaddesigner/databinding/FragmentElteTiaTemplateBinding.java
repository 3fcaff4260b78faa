/*
 * Binds the template page layout fragment_eltetia_template. Its only factory is the three-argument
 * inflate, which creates the tree and then, in the same method, resolves the title, the three
 * lists and the bottom frame by id, throwing at the first one that is absent. Because there is no
 * separate bind method, a binding here can only come from inflating a fresh tree. The
 * ConstraintLayout root is returned by getRoot and is also exposed as the public rootLayout field.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torletro.videoaddesigner.R;

/**
 * Binding of the magic designer's template page (fragment_eltetia_template): the title, the
 * aspect-ratio list (primary), the language list (secondary), the template grid (tertiary) and
 * the bottom area.
 */
public final class FragmentElteTiaTemplateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView recyclerPrimary;

  @NonNull
  public final RecyclerView recyclerSecondary;

  @NonNull
  public final RecyclerView recyclerTertiary;

  @NonNull
  public final FrameLayout bottomArea;

  /**
   * Private, so the only way to get an instance is the inflate method below.
   */
  private FragmentElteTiaTemplateBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView titleText, @NonNull RecyclerView recyclerPrimary,
      @NonNull RecyclerView recyclerSecondary, @NonNull RecyclerView recyclerTertiary,
      @NonNull FrameLayout bottomArea) {
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.recyclerPrimary = recyclerPrimary;
    this.recyclerSecondary = recyclerSecondary;
    this.recyclerTertiary = recyclerTertiary;
    this.bottomArea = bottomArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentElteTiaTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached first; the optional attach follows as its own step.
    View root = inflater.inflate(R.layout.fragment_eltetia_template, parent, false);
    // attachToParent true needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Records the id being looked up, so the exception can name the first view that is missing.
    int id;
    missingId: {
      id = R.id.eltetia_template_title;
      // ViewBindings.findChildViewById searches the root's children and their descendants but
      // skips the root itself, and returns null if the root is not a ViewGroup.
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.eltetia_template_ratios;
      // The three lists are checked in a fixed order (ratios, languages, list), so when several
      // are missing only the first in that order is reported.
      RecyclerView recyclerPrimary = ViewBindings.findChildViewById(root, id);
      if (recyclerPrimary == null) {
        break missingId;
      }
      id = R.id.eltetia_template_languages;
      RecyclerView recyclerSecondary = ViewBindings.findChildViewById(root, id);
      if (recyclerSecondary == null) {
        break missingId;
      }
      id = R.id.eltetia_template_list;
      RecyclerView recyclerTertiary = ViewBindings.findChildViewById(root, id);
      if (recyclerTertiary == null) {
        break missingId;
      }
      id = R.id.eltetia_template_bottom;
      FrameLayout bottomArea = ViewBindings.findChildViewById(root, id);
      if (bottomArea == null) {
        break missingId;
      }
      // The root is cast to ConstraintLayout only after all five children are found.
      return new FragmentElteTiaTemplateBinding((ConstraintLayout) root, titleText,
          recyclerPrimary, recyclerSecondary, recyclerTertiary, bottomArea);
    }
    // The numeric id is turned into its resource name, for example
    // com.torletro.videoaddesigner:id/eltetia_template_bottom, for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
