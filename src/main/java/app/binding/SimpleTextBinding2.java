/*
 * Inflates the simple_text layout and exposes its single TextView, found at simple_label, as
 * textLabel.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class SimpleTextBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textLabel;

  private SimpleTextBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView textLabel) {
    this.rootView = rootView;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.simple_text, parent, false);
    int id;
    // With only one required view there is no labeled block. A missing simple_label throws
    // straight away, with a message such as "Missing required view with ID:
    // <package>:id/simple_label".
    id = R.id.simple_label;
    TextView textLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (textLabel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
    return new SimpleTextBinding2((ConstraintLayout) rootView, textLabel);
  }
}
