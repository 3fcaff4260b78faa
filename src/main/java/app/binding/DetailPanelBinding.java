/*
 * Inflates a detached panel layout and checks that twelve child views exist, but keeps only the
 * root, one section TextView, one ImageView, one output TextView and a CardView as public fields.
 * inflate runs the lookups in a fixed order inside a labeled block. Each miss breaks out of the
 * block, and the shared id variable then names that view in the thrown NullPointerException. The
 * constructor receives every looked-up view but stores just four of them plus the root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;


public final class DetailPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView section;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView outputText;

  @NonNull
  public final CardView filterItem;

  /**
   * The parameters beyond the four stored ones let inflate pass every view it verified; they are
   * not kept after construction.
   */
  private DetailPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView button,
      @NonNull TextView gap, @NonNull TextView primaryText, @NonNull TextView secondaryText,
      @NonNull ConstraintLayout header, @NonNull TextView section, @NonNull ImageView icon,
      @NonNull FragmentContainerView container, @NonNull TextView outputText,
      @NonNull TextView outputText2, @NonNull CardView filterItem,
      @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.section = section;
    this.icon = icon;
    this.outputText = outputText;
    this.filterItem = filterItem;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes from XML are not turned into layout
    // params, so whoever attaches getRoot() must supply them.
    View root = inflater.inflate(2131427394, null, false);
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, while a full
    // run returns from inside it; the code after the block runs only on a miss.
    missingId: {
      id = 2131230942;
      ImageView button = (ImageView) ViewBindings.findChildViewById(root, id);
      if (button == null) {
        break missingId;
      }

      id = 2131230953;
      TextView gap = (TextView) ViewBindings.findChildViewById(root, id);
      if (gap == null) {
        break missingId;
      }

      id = 2131230954;
      TextView primaryText = (TextView) ViewBindings.findChildViewById(root, id);
      if (primaryText == null) {
        break missingId;
      }

      id = 2131230955;
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(root, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = 2131230956;
      ConstraintLayout header = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (header == null) {
        break missingId;
      }

      id = 2131230957;
      TextView section = (TextView) ViewBindings.findChildViewById(root, id);
      if (section == null) {
        break missingId;
      }

      id = 2131232222;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131232699;
      // The FragmentContainerView is only checked for presence here; this class adds no fragment
      // to it.
      FragmentContainerView container = (FragmentContainerView) ViewBindings.findChildViewById(root, id);
      if (container == null) {
        break missingId;
      }

      id = 2131232842;
      TextView outputText = (TextView) ViewBindings.findChildViewById(root, id);
      if (outputText == null) {
        break missingId;
      }

      id = 2131233026;
      TextView outputText2 = (TextView) ViewBindings.findChildViewById(root, id);
      if (outputText2 == null) {
        break missingId;
      }

      id = 2131233049;
      CardView filterItem = (CardView) ViewBindings.findChildViewById(root, id);
      if (filterItem == null) {
        break missingId;
      }

      id = 2131233062;
      ConstraintLayout toolbar = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; if it is not, a
      // ClassCastException escapes instead of the missing-view error.
      return new DetailPanelBinding((ConstraintLayout) root, button, gap, primaryText,
          secondaryText, header, section, icon, container, outputText, outputText2, filterItem,
          toolbar);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
