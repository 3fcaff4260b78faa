/*
 * Inflates the main screen layout and verifies twenty-four child views. It exposes the root and
 * fifteen of those views as public fields: containers, two RecyclerViews, text views, a CardView,
 * an image and an image button. inflate runs the lookups strictly in sequence inside a labeled
 * block. The shared id variable always holds the ID being tried, so the first absent view is the
 * one named in the thrown NullPointerException. The private constructor takes every verified view
 * but keeps only those that have matching fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class MainScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout action;

  @NonNull
  public final RecyclerView attributeList;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final TextView label;

  @NonNull
  public final CardView main;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ConstraintLayout footer2;

  @NonNull
  public final TextView message;

  @NonNull
  public final RecyclerView gridList;

  /**
   * The parameter order mirrors the lookup order in inflate. progressBar, value, row2Name,
   * mainContent, imageContainer, preview, previewContainer, emptyContainer and toolbar are
   * accepted but not assigned to any field.
   */
  private MainScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout action, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView attributeList, @NonNull View divider, @NonNull TextView value,
      @NonNull TextView row2Name, @NonNull ConstraintLayout header,
      @NonNull ConstraintLayout footer, @NonNull TextView label, @NonNull CardView main,
      @NonNull ConstraintLayout mainContent, @NonNull ImageView image,
      @NonNull ConstraintLayout imageContainer, @NonNull TextView preview,
      @NonNull ConstraintLayout previewContainer, @NonNull TextView emptyText,
      @NonNull ConstraintLayout emptyContainer, @NonNull ConstraintLayout content,
      @NonNull TextView title, @NonNull ImageButton imageButton,
      @NonNull ConstraintLayout footer2, @NonNull TextView message,
      @NonNull ConstraintLayout toolbar, @NonNull RecyclerView gridList) {
    // Only these sixteen assignments happen, and the fields are final, so the views cannot be
    // swapped after construction.
    this.rootView = rootView;
    this.action = action;
    this.attributeList = attributeList;
    this.divider = divider;
    this.header = header;
    this.footer = footer;
    this.label = label;
    this.main = main;
    this.image = image;
    this.emptyText = emptyText;
    this.content = content;
    this.title = title;
    this.imageButton = imageButton;
    this.footer2 = footer2;
    this.message = message;
    this.gridList = gridList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToParent false the inflated tree is not added to parent; parent only supplies the
    // root's layout params, and a null parent leaves those params unset.
    View root = inflater.inflate(2131427468, parent, false);
    int id;
    missingId: {
      // If this first lookup fails, id already holds its ID, so the error path needs no extra
      // bookkeeping.
      id = 2131230815;
      ConstraintLayout action = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (action == null) {
        break missingId;
      }

      id = 2131230816;
      // The ProgressBar is checked for presence only; no field holds it, so callers cannot reach
      // it through this binding.
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131230817;
      RecyclerView attributeList = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (attributeList == null) {
        break missingId;
      }

      id = 2131231143;
      // The view is read as a plain View without a cast, so any widget type under this ID
      // satisfies the check.
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131231146;
      TextView value = (TextView) ViewBindings.findChildViewById(root, id);
      if (value == null) {
        break missingId;
      }

      id = 2131231147;
      TextView row2Name = (TextView) ViewBindings.findChildViewById(root, id);
      if (row2Name == null) {
        break missingId;
      }

      id = 2131231151;
      ConstraintLayout header = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (header == null) {
        break missingId;
      }

      id = 2131231152;
      ConstraintLayout footer = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (footer == null) {
        break missingId;
      }

      id = 2131231213;
      TextView label = (TextView) ViewBindings.findChildViewById(root, id);
      if (label == null) {
        break missingId;
      }

      id = 2131231214;
      // If the layout declares a widget under this ID that is not a CardView, the cast throws a
      // ClassCastException here rather than the missing-view error.
      CardView main = (CardView) ViewBindings.findChildViewById(root, id);
      if (main == null) {
        break missingId;
      }

      id = 2131231215;
      ConstraintLayout mainContent = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (mainContent == null) {
        break missingId;
      }

      id = 2131231216;
      ImageView image = (ImageView) ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = 2131231217;
      ConstraintLayout imageContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = 2131231218;
      TextView preview = (TextView) ViewBindings.findChildViewById(root, id);
      if (preview == null) {
        break missingId;
      }

      id = 2131231219;
      ConstraintLayout previewContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = 2131231220;
      // emptyText is stored, while its container emptyContainer, checked next, is not.
      TextView emptyText = (TextView) ViewBindings.findChildViewById(root, id);
      if (emptyText == null) {
        break missingId;
      }

      id = 2131231260;
      ConstraintLayout emptyContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = 2131231353;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (content == null) {
        break missingId;
      }

      id = 2131231354;
      TextView title = (TextView) ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = 2131231360;
      // The cast needs an ImageButton or a subclass of it, so a plain ImageView under this ID
      // fails even though ImageButton extends ImageView.
      ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (imageButton == null) {
        break missingId;
      }

      id = 2131231361;
      ConstraintLayout footer2 = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (footer2 == null) {
        break missingId;
      }

      id = 2131231362;
      TextView message = (TextView) ViewBindings.findChildViewById(root, id);
      if (message == null) {
        break missingId;
      }

      id = 2131232027;
      // The toolbar container must exist for inflate to succeed, even though the binding does not
      // keep it.
      ConstraintLayout toolbar = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131232421;
      RecyclerView gridList = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (gridList == null) {
        break missingId;
      }

      // This line is reached only when all twenty-four lookups found a view; the root cast assumes
      // the layout's top element is a ConstraintLayout.
      return new MainScreenBinding((ConstraintLayout) root, action, progressBar, attributeList,
          divider, value, row2Name, header, footer, label, main, mainContent, image,
          imageContainer, preview, previewContainer, emptyText, emptyContainer, content, title,
          imageButton, footer2, message, toolbar, gridList);
    }
    // For example, if label is missing, the break leaves id at the label lookup's ID after the
    // eight earlier views were found. getResourceName then turns that ID into a package:type/entry
    // string for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
