/*
 * Inflates a credit summary layout with an app name, credit actions, a balance text and three more
 * text views, and exposes them as fields. inflate loads it with no parent and looks up seven
 * children in order. It builds the binding, or throws a NullPointerException naming the first
 * missing id.
 */
package app.binding;

import com.torletro.videoaddesigner.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ThreeTextBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView getCredit;

  @NonNull
  public final TextView useCredits;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  /**
   * userBalance comes between useCredits and firstText; the argument order must match the call at
   * the end of inflate.
   */
  private ThreeTextBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView appName,
      @NonNull TextView getCredit, @NonNull TextView useCredits,
      @NonNull TextView userBalance, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.appName = appName;
    this.getCredit = getCredit;
    this.useCredits = useCredits;
      this.firstText = firstText;
      this.secondText = secondText;
      this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeTextBinding2 inflate(@NonNull LayoutInflater inflater) {
    // No parent is given; the root is returned detached, and the caller must attach it.
    View rootView = inflater.inflate(2131427551, null, false);
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    missingId: {
      id = 2131231135;
      TextView appName = (TextView) ViewBindings.findChildViewById(rootView, 2131231135);
      if (appName == null) {
        break missingId;
      }

      id = 2131231248;
      TextView getCredit = (TextView) ViewBindings.findChildViewById(rootView, 2131231248);
      if (getCredit == null) {
        break missingId;
      }

      id = 2131232351;
      TextView useCredits = (TextView) ViewBindings.findChildViewById(rootView, 2131232351);
      if (useCredits == null) {
        break missingId;
      }

      id = 2131232352;
      TextView userBalance = (TextView) ViewBindings.findChildViewById(rootView, 2131232352);
      if (userBalance == null) {
        break missingId;
      }

      // From here on the ids come from the generated R class rather than literals; each is still
      // assigned to id before use, so the error names the right view.
      id = R.id.first_text;

      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);

      if (firstText == null) {

        break missingId;

      }


      id = R.id.second_text;

      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);

      if (secondText == null) {

        break missingId;

      }


      id = R.id.third_text;

      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);

      if (thirdText == null) {

        break missingId;

      }


      // The root is cast to ConstraintLayout only after all seven lookups succeed.
      return new ThreeTextBinding2((ConstraintLayout) rootView, appName, getCredit, useCredits,
          userBalance, firstText, secondText, thirdText);
    }
    // Only reachable through break missingId; the resource name of the last id set is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
