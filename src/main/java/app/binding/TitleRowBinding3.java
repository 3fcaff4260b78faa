/*
 * Inflates the title_row layout with no parent and exposes the TextView at row_title as textTitle.
 * title_icon and title_label only have to be present; otherwise inflate throws with the first
 * missing id's name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class TitleRowBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textTitle;

  private TitleRowBinding3(@NonNull ConstraintLayout rootView, @NonNull TextView textTitle,
      @NonNull ImageView titleIcon, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleRowBinding3 inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes produce no layout parameters, and the tree
    // stays detached until the caller places it.
    View rootView = inflater.inflate(R.layout.title_row, null, false);
    int id;
    missingId: {
      // The textTitle field is backed by row_title, not by title_label. title_label is a second
      // TextView that is checked here but not kept.
      id = R.id.row_title;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.title_icon;
      ImageView titleIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new TitleRowBinding3((ConstraintLayout) rootView, textTitle, titleIcon, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
