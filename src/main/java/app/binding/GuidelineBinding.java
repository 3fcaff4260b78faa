/*
 * Inflates a layout holding a guideline and an included sub-layout, and wraps the included part in
 * its own SearchBarBinding. inflate finds the guideline, then the included view, and binds the
 * latter through SearchBarBinding.bind. Only then does it build this object. A missing view at
 * either lookup ends in an exception naming its ID.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBinding;


public final class GuidelineBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Guideline guideline;

  /**
   * Holds the nested binding rather than a raw view, so callers reach the included layout's views
   * through it.
   */
  @NonNull
  public final SearchBarBinding included;

  private GuidelineBinding(@NonNull ConstraintLayout root, @NonNull Guideline guideline,
      @NonNull SearchBarBinding included) {
    this.root = root;
    this.guideline = guideline;
    this.included = included;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static GuidelineBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(2131427482, null, false);
    int id;
    missingId: {
      id = 2131231912;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(root, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131232942;
      // Looked up as a plain View; its typed children are reached through SearchBarBinding.bind
      // below.
      View included = ViewBindings.findChildViewById(root, id);
      if (included == null) {
        break missingId;
      }
      // Static reads that make sure both classes are initialised before the included layout is bound
      int initTrigger = SearchBarBinding.DEFAULT_FLAG;
      DataBindingComponent mapper = androidx.databinding.DataBindingUtil.getDefaultComponent();
      // The nested binding is built before the outer one, so if bind throws, no GuidelineBinding
      // is created.
      SearchBarBinding binding_included = SearchBarBinding.bind(included);

      return new GuidelineBinding((ConstraintLayout) root, guideline, binding_included);
    }
    // Reached only through a break; id then holds whichever of the two lookups returned null.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
