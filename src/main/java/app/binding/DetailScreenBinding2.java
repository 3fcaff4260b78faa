/*
 * Inflates a screen layout and binds its plain views (image, list, container) plus five included
 * sections. For an included section, inflate finds the section's root view by ID and passes it to
 * that section's binding type's own bind method. The field then holds that nested binding, not the
 * raw view. Lookups run in a fixed order, and the first one that returns null ends inflate with a
 * NullPointerException naming the ID. Two separate CalloutEditorBinding2 instances are built, one
 * for each of the two included views that use that type.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class DetailScreenBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * Holds a nested binding built from an included view, not the view itself; its root is reached
   * through that binding.
   */
  @NonNull
  public final ListBinding headerSection;

  @NonNull
  public final ControlsBinding rowSection;

  @NonNull
  public final CalloutEditorBinding2 barSection;

  @NonNull
  public final DialogButtonsBinding footerSection;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CalloutEditorBinding2 trailerSection;

  private DetailScreenBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull ListBinding headerSection, @NonNull ControlsBinding rowSection,
      @NonNull CalloutEditorBinding2 barSection, @NonNull DialogButtonsBinding footerSection,
      @NonNull RecyclerView list, @NonNull ConstraintLayout container,
      @NonNull CalloutEditorBinding2 trailerSection) {
    this.rootView = rootView;
    this.image = image;
    this.headerSection = headerSection;
    this.rowSection = rowSection;
    this.barSection = barSection;
    this.footerSection = footerSection;
    this.list = list;
    this.container = container;
    this.trailerSection = trailerSection;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailScreenBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the screen root is returned detached and parent only shapes its
    // layout parameters.
    View root = inflater.inflate(2131427545, parent, false);
    int id;
    missingId: {
      id = 2131230942;
      ImageView image = (ImageView) ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = 2131231238;
      // An included section is fetched as a plain View, because its concrete type is only known to
      // its own binding class.
      View headerSection = ViewBindings.findChildViewById(root, id);
      if (headerSection == null) {
        break missingId;
      }
      // bind runs before the next lookup, so an exception it throws ends inflate before any later
      // child is checked.
      ListBinding binding_headerSection = ListBinding.bind(headerSection);

      id = 2131231636;
      View rowSection = ViewBindings.findChildViewById(root, id);
      if (rowSection == null) {
        break missingId;
      }
      ControlsBinding binding_rowSection = ControlsBinding.bind(rowSection);

      id = 2131232243;
      View barSection = ViewBindings.findChildViewById(root, id);
      if (barSection == null) {
        break missingId;
      }
      // The same binding type is used again for trailerSection; each call wraps a different
      // included view, so the two fields are separate instances.
      CalloutEditorBinding2 binding_barSection = CalloutEditorBinding2.bind(barSection);

      id = 2131232271;
      View footerSection = ViewBindings.findChildViewById(root, id);
      if (footerSection == null) {
        break missingId;
      }
      DialogButtonsBinding binding_footerSection = DialogButtonsBinding.bind(footerSection);

      id = 2131232323;
      // The list must be a RecyclerView, or this cast throws before the null check runs.
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (list == null) {
        break missingId;
      }

      id = 2131233033;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (container == null) {
        break missingId;
      }

      id = 2131233198;
      View trailerSection = ViewBindings.findChildViewById(root, id);
      if (trailerSection == null) {
        break missingId;
      }
      CalloutEditorBinding2 binding_trailerSection = CalloutEditorBinding2.bind(trailerSection);

      // The root must be a ConstraintLayout for this cast to succeed.
      return new DetailScreenBinding2((ConstraintLayout) root, image, binding_headerSection,
          binding_rowSection, binding_barSection, binding_footerSection, list, container,
          binding_trailerSection);
    }
    // id still holds the ID of the lookup that returned null, whether it was a plain view or an
    // included section.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
