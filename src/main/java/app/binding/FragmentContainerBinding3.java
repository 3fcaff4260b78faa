/*
 * Binds a layout with a ConstraintLayout root that holds four FragmentContainerViews, top and
 * bottom images, a caption text and an overlay view. inflate creates the tree with no parent and
 * casts the root after the first lookup. It finds each child by ID and hands them all to the
 * private constructor. The constructor stores them under field names that differ from the lookup
 * variables. A missing child stops inflation with a NullPointerException naming its resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;


/**
 * The brand kit screen's views. The caption layout and the root passed a second time are required
 * but not exposed.
 */
public final class FragmentContainerBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageTop;

  /**
   * Filled from the view inflate finds as fragmentFirst.
   */
  @NonNull
  public final FragmentContainerView colorPickerContainer;

  /**
   * Filled from the view inflate finds as fragmentSecond.
   */
  @NonNull
  public final FragmentContainerView fontSelectionContainer;

  @NonNull
  public final FragmentContainerView fragmentThird;

  @NonNull
  public final FragmentContainerView fragmentFourth;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView imageBottom;

  /**
   * Filled from overlayView, a plain View looked up without a cast, so any view class at that ID
   * is accepted.
   */
  @NonNull
  public final View pickerOverlay;

  /**
   * rootView and root receive the same object from inflate; parameters map to fields as
   * fragmentFirst to colorPickerContainer, fragmentSecond to fontSelectionContainer and
   * overlayView to pickerOverlay, and the rest keep their names.
   */
  private FragmentContainerBinding3(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageTop, @NonNull ConstraintLayout root,
      @NonNull FragmentContainerView fragmentFirst, @NonNull FragmentContainerView fragmentSecond,
      @NonNull FragmentContainerView fragmentThird, @NonNull ImageView imageBottom,
      @NonNull FragmentContainerView fragmentFourth, @NonNull TextView captionText,
      @NonNull ConstraintLayout captionLayout, @NonNull View overlayView) {
    this.rootView = rootView;
    this.imageTop = imageTop;
    this.colorPickerContainer = fragmentFirst;
    this.fontSelectionContainer = fragmentSecond;
    this.fragmentThird = fragmentThird;
    this.fragmentFourth = fragmentFourth;
    this.captionText = captionText;
    this.imageBottom = imageBottom;
    this.pickerOverlay = overlayView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerBinding3 inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and attachToRoot is false, so the caller must attach the returned root;
    // missing children throw NullPointerException with the resource name.
    View rootView = inflater.inflate(2131427372, null, false);
    int id;
    missingId: {
      id = 2131230942;
      ImageView imageTop = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTop == null) {
        break missingId;
      }

      // The root is cast after the imageTop lookup and before the rest: a missing imageTop gives a
      // NullPointerException first, otherwise a root that is not a ConstraintLayout throws
      // ClassCastException before any other child is searched.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = 2131231235;
      FragmentContainerView fragmentFirst =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentFirst == null) {
        break missingId;
      }

      id = 2131231641;
      FragmentContainerView fragmentSecond =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentSecond == null) {
        break missingId;
      }

      id = 2131231656;
      FragmentContainerView fragmentThird =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentThird == null) {
        break missingId;
      }

      id = 2131232236;
      ImageView imageBottom = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBottom == null) {
        break missingId;
      }

      id = 2131232345;
      FragmentContainerView fragmentFourth =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentFourth == null) {
        break missingId;
      }

      id = 2131233026;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131233062;
      ConstraintLayout captionLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (captionLayout == null) {
        break missingId;
      }

      id = 2131233065;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as root.
      return new FragmentContainerBinding3(root, imageTop, root,
          fragmentFirst, fragmentSecond, fragmentThird, imageBottom, fragmentFourth, captionText,
          captionLayout, overlayView);
    }
    // Reached only through a break, with id holding the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
