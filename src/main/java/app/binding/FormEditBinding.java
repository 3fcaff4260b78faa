/*
 * Gives typed access to a form layout whose root is a ConstraintLayout and which holds several
 * text views and two EditTexts. inflate creates a detached view tree and passes it to bind. bind
 * resolves nine children by id in a fixed order before building the binding, and throws on the
 * first one that is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class FormEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView first;

  @NonNull
  public final TextView second;

  @NonNull
  public final EditText txtFirst;

  @NonNull
  public final TextView txtSecond1;

  @NonNull
  public final EditText txtSecond2;

  /**
   * Private, so only bind creates instances, and only after confirming that each argument is
   * non-null; the fields are assigned once and never change.
   */
  private FormEditBinding(@NonNull ConstraintLayout rootView, @NonNull TextView first,
      @NonNull TextView second, @NonNull Guideline guideline, @NonNull EditText txtFirst,
      @NonNull TextView txtSecond, @NonNull ConstraintLayout third, @NonNull TextView txtSecond3,
      @NonNull TextView txtSecond1, @NonNull EditText txtSecond2) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.txtFirst = txtFirst;
    this.txtSecond1 = txtSecond1;
    this.txtSecond2 = txtSecond2;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is unattached, and its own layout parameters are
    // left for whoever adds it to a container.
    View root = inflater.inflate(2131427476, null, false);
    return bind(root);
  }

  @NonNull
  private static FormEditBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup that came back null whenever the labelled block is left by break;
    // the successful path returns before it is read.
    int id;
    // On the first required child view that is missing, report its resource name.
    missingId: {
      TextView first = (TextView) ViewBindings.findChildViewById(rootView, 2131231135);
      if (first == null) {
        id = 2131231135;
        break missingId;
      }
      TextView second = (TextView) ViewBindings.findChildViewById(rootView, 2131231279);
      if (second == null) {
        id = 2131231279;
        break missingId;
      }
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, 2131231726);
      if (guideline == null) {
        id = 2131231726;
        break missingId;
      }
      EditText txtFirst = (EditText) ViewBindings.findChildViewById(rootView, 2131231743);
      if (txtFirst == null) {
        id = 2131231743;
        break missingId;
      }
      TextView txtSecond = (TextView) ViewBindings.findChildViewById(rootView, 2131231874);
      if (txtSecond == null) {
        id = 2131231874;
        break missingId;
      }
      ConstraintLayout third = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231882);
      if (third == null) {
        id = 2131231882;
        break missingId;
      }
      TextView txtSecond3 = (TextView) ViewBindings.findChildViewById(rootView, 2131233027);
      if (txtSecond3 == null) {
        id = 2131233027;
        break missingId;
      }
      TextView txtSecond1 = (TextView) ViewBindings.findChildViewById(rootView, 2131233203);
      if (txtSecond1 == null) {
        id = 2131233203;
        break missingId;
      }
      EditText txtSecond2 = (EditText) ViewBindings.findChildViewById(rootView, 2131233214);
      if (txtSecond2 == null) {
        id = 2131233214;
        break missingId;
      }
      // Reached only when all nine lookups succeeded; the cast requires the root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FormEditBinding((ConstraintLayout) rootView, first, second, guideline, txtFirst,
          txtSecond, third, txtSecond3, txtSecond1, txtSecond2);
    }
    // Converts the numeric id to its resource name for the message; throwing here means callers
    // never receive a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
