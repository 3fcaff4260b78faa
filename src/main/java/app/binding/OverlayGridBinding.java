/*
 * Binds a sample panel view tree that is inflated elsewhere: there is no inflate method, only
 * bind. bind finds six child views by id in a fixed order and passes them with the root to the
 * private constructor. Each lookup is nested inside the success of the one before, so the first
 * missing view ends the chain while missingId still holds its id for the exception. The root is
 * kept as a plain View and is not cast.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torletro.videoaddesigner.R;

/**
 * Binding of the sample panel that credit_panel_4 includes: the select button, the three sample
 * images and the empty-state and placeholder views.
 */
public final class OverlayGridBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View selectButton;

  @NonNull
  public final ImageView sampleImageOne;

  @NonNull
  public final ImageView sampleImageTwo;

  @NonNull
  public final ImageView sampleImageThree;

  @NonNull
  public final View emptyStateView;

  @NonNull
  public final View placeholderView;

  /**
   * Stores the references as given; it runs only after bind has found every view, so no field is
   * null.
   */
  private OverlayGridBinding(@NonNull View rootView, @NonNull View selectButton,
      @NonNull ImageView sampleImageOne, @NonNull ImageView sampleImageTwo,
      @NonNull ImageView sampleImageThree, @NonNull View emptyStateView,
      @NonNull View placeholderView) {
    this.rootView = rootView;
    this.selectButton = selectButton;
    this.sampleImageOne = sampleImageOne;
    this.sampleImageTwo = sampleImageTwo;
    this.sampleImageThree = sampleImageThree;
    this.emptyStateView = emptyStateView;
    this.placeholderView = placeholderView;
  }

  @NonNull
  public static OverlayGridBinding bind(@NonNull View rootView) {
    // The id of the first view not found is reported, as the other bindings do.
    int missingId = R.id.select_button;
    View selectButton = ViewBindings.findChildViewById(rootView, missingId);
    if (selectButton != null) {
      missingId = R.id.sample_image_one;
      // The explicit cast turns a view of another class under this id into a ClassCastException,
      // not a missing-view error.
      ImageView sampleImageOne = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
      if (sampleImageOne != null) {
        missingId = R.id.sample_image_two;
        ImageView sampleImageTwo = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
        if (sampleImageTwo != null) {
          missingId = R.id.sample_image_three;
          ImageView sampleImageThree = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
          if (sampleImageThree != null) {
            missingId = R.id.empty_state_view;
            View emptyStateView = ViewBindings.findChildViewById(rootView, missingId);
            if (emptyStateView != null) {
              missingId = R.id.placeholder_view;
              View placeholderView = ViewBindings.findChildViewById(rootView, missingId);
              if (placeholderView != null) {
                return new OverlayGridBinding(rootView, selectButton, sampleImageOne,
                    sampleImageTwo, sampleImageThree, emptyStateView, placeholderView);
              }
            }
          }
        }
      }
    }
    // Reached when any lookup returned null; the name comes from the id last assigned. For
    // example, if select_button and sample_image_one were found and the next lookup failed,
    // sample_image_two is reported.
    String missingName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
