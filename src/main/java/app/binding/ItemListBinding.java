/*
 * Inflates a layout rooted in a ConstraintLayout that holds an image, a RecyclerView, an inner
 * layout and two included sections, and builds a binding whose included parts are themselves
 * bindings. Plain children are found by ID and kept as views. For each included section, the root
 * view is found first and then handed to that section's own bind method, so headerSection and
 * footerSection hold nested bindings rather than raw views. The first absent ID ends inflation
 * with a NullPointerException naming it.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class ItemListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ListBinding headerSection;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final SeekBarBinding3 footerSection;

  private ItemListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView thumbnailImage,
      @NonNull ListBinding headerSection, @NonNull RecyclerView itemList,
      @NonNull SeekBarBinding3 footerSection, @NonNull ConstraintLayout sectionFour) {
    this.rootView = rootView;
    this.thumbnailImage = thumbnailImage;
    this.headerSection = headerSection;
    this.itemList = itemList;
    this.footerSection = footerSection;
  }

  @NonNull
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View rootView = inflater.inflate(2131427472, parent, false);
    int id;
    missingId: {
      id = 2131230942;
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = 2131231238;
      // Only the included section's root view is located here; ListBinding.bind wraps it
      // afterwards, so a missing include is reported by its ID before bind is ever called.
      View viewHeaderSection = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderSection == null) {
        break missingId;
      }
      // Reading these statics makes sure their classes are initialized before binding.
      int headerState = ListBinding.DEFAULT_VALUE;
      DataBindingComponent mapper = androidx.databinding.DataBindingUtil.getDefaultComponent();
      ListBinding headerSection = ListBinding.bind(viewHeaderSection);

      id = 2131231240;
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = 2131231434;
      // The footer include follows the same two steps: locate its root, stop if it is absent, then
      // hand it to SeekBarBinding3.bind.
      View viewFooterSection = ViewBindings.findChildViewById(rootView, id);
      if (viewFooterSection == null) {
        break missingId;
      }
      int footerState = SeekBarBinding3.DEFAULT_FLAG;
      SeekBarBinding3 footerSection = SeekBarBinding3.bind(viewFooterSection);

      id = 2131233033;
      // This layout must also be present for inflate to succeed, even though no field of the
      // binding keeps it.
      ConstraintLayout sectionFour = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionFour == null) {
        break missingId;
      }

      return new ItemListBinding((ConstraintLayout) rootView, thumbnailImage, headerSection,
          itemList, footerSection, sectionFour);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
