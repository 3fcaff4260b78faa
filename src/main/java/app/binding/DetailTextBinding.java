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

  public final TextView label1;

  public final TextView label2;

  public final TextView label3;

  public final TextView label4;

  /**
   * The detail layout must be present in the view tree, yet only the four labels and the root are
   * kept.
   */
  private DetailTextBinding(@NonNull ConstraintLayout root, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull RelativeLayout detailLayout) {
    this.root = root;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static DetailTextBinding bind(@NonNull View view) {
    int i = R.id.label1;
    TextView label1 = (TextView) ViewBindings.findChildViewById(view, i);
    if (label1 != null) {
      i = R.id.label2;
      TextView label2 = (TextView) ViewBindings.findChildViewById(view, i);
      if (label2 != null) {
        i = R.id.label3;
        TextView label3 = (TextView) ViewBindings.findChildViewById(view, i);
        if (label3 != null) {
          i = R.id.label4;
          TextView label4 = (TextView) ViewBindings.findChildViewById(view, i);
          if (label4 != null) {
            // The detail layout is checked last, so a layout missing both it and a label reports
            // the label.
            i = R.id.detail_layout;
            RelativeLayout detailLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
            if (detailLayout != null) {
              return new DetailTextBinding((ConstraintLayout) view, label1, label2, label3, label4, detailLayout);
            }
          }
        }
      }
    }
    // i holds the id of the first lookup that returned null, which the resource name in the
    // message identifies.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }
}
