/*
 * Inflates activity_zalta_vik and checks its three required children in turn, returning typed
 * references along with the ConstraintLayout root that getRoot hands out.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torletro.videoaddesigner.R;

/**
 * Binding of the AI sticker screen (ZaltaVikActivity): the root whose background fades in, the
 * back button, the sticker image and the container of the screen's pages.
 */
public final class ActivityZaltaVikBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout stickerContent;

  private ActivityZaltaVikBinding(@NonNull ConstraintLayout content, @NonNull ImageView backButton,
      @NonNull ImageView image, @NonNull FrameLayout stickerContent) {
    this.content = content;
    this.backButton = backButton;
    this.image = image;
    this.stickerContent = stickerContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return content;
  }

  @NonNull
  public static ActivityZaltaVikBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root's own layout_ attributes are not resolved here; whoever
    // sets the root as content supplies its parameters.
    View root = inflater.inflate(R.layout.activity_zalta_vik, null, false);
    // id always holds the lookup in progress, so the exception below names the first child that
    // was absent.
    int id = R.id.back_icon;
    ImageView backButton = ViewBindings.findChildViewById(root, id);
    if (backButton != null) {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(root, id);
      if (image != null) {
        id = R.id.sticker_content;
        FrameLayout stickerContent = ViewBindings.findChildViewById(root, id);
        if (stickerContent != null) {
          // The root element must be a ConstraintLayout, or this cast throws ClassCastException.
          return new ActivityZaltaVikBinding((ConstraintLayout) root, backButton, image, stickerContent);
        }
      }
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
