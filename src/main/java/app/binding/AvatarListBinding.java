/*
 * Binds an inflated avatar-list layout to typed references to its children, so callers reach the
 * back icon, overlay, avatar image and two lists without their own lookups. The static inflate
 * method inflates the layout with no parent and finds each required child by id inside a labeled
 * block. It calls the private constructor only when every child is found. A missing child exits
 * the block and ends in a NullPointerException naming that id's resource, and getRoot hands back
 * the root ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;


/**
 * Instances come only from inflate, since the constructor is private; every field is final and
 * assigned once from views that inflate already found.
 */
public final class AvatarListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final View overlay;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final RecyclerView topList;

  @NonNull
  public final RecyclerView bottomList;

  /**
   * Stores the references it is given; inflate guarantees none is null because it throws before
   * reaching this call when any lookup fails.
   */
  private AvatarListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIcon,
      @NonNull View overlay, @NonNull ShapeableImageView avatarImage,
      @NonNull RecyclerView topList, @NonNull TextView titleText,
      @NonNull RecyclerView bottomList, @NonNull ConstraintLayout footer) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.overlay = overlay;
    this.avatarImage = avatarImage;
    this.topList = topList;
    this.bottomList = bottomList;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent and attachToRoot false returns the layout's own root, detached,
    // so the caller decides where it goes; without a parent the root's XML layout params are not
    // applied.
    View rootView = inflater.inflate(2131427572, null, false);
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this labeled block skips the return and falls to the exception below, with
    // id still holding the last id tried.
    missingId: {
      id = 2131230942;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = 2131230988;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = 2131230991;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131231148;
      RecyclerView topList = ViewBindings.findChildViewById(rootView, id);
      if (topList == null) {
        break missingId;
      }

      id = 2131232292;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232825;
      RecyclerView bottomList = ViewBindings.findChildViewById(rootView, id);
      if (bottomList == null) {
        break missingId;
      }

      id = 2131233053;
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // throws ClassCastException here instead of the missing-view message.
      return new AvatarListBinding((ConstraintLayout) rootView, backIcon, overlay, avatarImage,
          topList, titleText, bottomList, footer);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; for
    // an id unknown to the resources it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
