/*
 * Binds an already inflated ConstraintLayout that holds four text labels and a detail_layout
 * RelativeLayout, and names the labels after the ratios they show. bind checks five IDs in order
 * and returns only when all of them exist. The four labels become fields, and detail_layout must
 * also be present for binding to succeed.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


/**
 * {@link ViewBinding} implementation for a layout with four text labels.
 */
public final class DetailTextBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final TextView allRatioText;

  public final TextView squareRatioText;

  public final TextView portraitRatioText;

  public final TextView landscapeRatioText;

  private DetailTextBinding(@NonNull ConstraintLayout root, @NonNull TextView allRatioText,
      @NonNull TextView squareRatioText, @NonNull TextView portraitRatioText, @NonNull TextView landscapeRatioText,
      @NonNull RelativeLayout detailLayout) {
    this.root = root;
    this.allRatioText = allRatioText;
    this.squareRatioText = squareRatioText;
    this.portraitRatioText = portraitRatioText;
    this.landscapeRatioText = landscapeRatioText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static DetailTextBinding bind(@NonNull View view) {
    // label1 through label4 feed allRatioText, squareRatioText, portraitRatioText and
    // landscapeRatioText in that order; the field names depend on that pairing, not on anything in
    // the layout.
    int i = R.id.label1;
    TextView allRatioText = (TextView) ViewBindings.findChildViewById(view, i);
    if (allRatioText != null) {
      i = R.id.label2;
      TextView squareRatioText = (TextView) ViewBindings.findChildViewById(view, i);
      if (squareRatioText != null) {
        i = R.id.label3;
        TextView portraitRatioText = (TextView) ViewBindings.findChildViewById(view, i);
        if (portraitRatioText != null) {
          i = R.id.label4;
          TextView landscapeRatioText = (TextView) ViewBindings.findChildViewById(view, i);
          if (landscapeRatioText != null) {
            // detail_layout is checked last, so it is reported only when all four labels are
            // present; a view missing both label2 and detail_layout reports label2.
            i = R.id.detail_layout;
            RelativeLayout detailLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
            if (detailLayout != null) {
              // bind creates no views, unlike the inflate methods in this package. The caller's
              // view must already be inflated from the matching layout and have a ConstraintLayout
              // root.
              return new DetailTextBinding((ConstraintLayout) view, allRatioText, squareRatioText, portraitRatioText, landscapeRatioText, detailLayout);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }
}
