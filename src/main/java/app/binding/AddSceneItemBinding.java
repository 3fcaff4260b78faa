/*
 * Inflates one add-scene list item and resolves five required child views by ID into public final
 * fields on an immutable holder. The private constructor leaves the static inflate method as the
 * only way to build one. inflate either returns a holder whose fields are all non-null or throws,
 * so callers never have to null-check a field. getRoot hands back the AddSceneItemView at the top
 * of the layout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.toolfragment.addscene.adapter.AddSceneItemView;
import com.torletro.videoaddesigner.ui.widget.AutoResizeTextView;


public final class AddSceneItemBinding implements ViewBinding {
  @NonNull
  public final AddSceneItemView rootView;

  /** The scene image (AddSceneAdapter shows the thumbnail bitmap in it). */
  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final AutoResizeTextView icon;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView closeIcon1;

  /**
   * closeIcon1 holds the second image, closeIcon2.
   */
  private AddSceneItemBinding(@NonNull AddSceneItemView rootView, @NonNull ImageView closeIcon,
      @NonNull ConstraintLayout layoutContainer, @NonNull AutoResizeTextView icon,
      @NonNull ImageView thumbnail, @NonNull ImageView closeIcon2) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.layoutContainer = layoutContainer;
    this.icon = icon;
    this.thumbnail = thumbnail;
    this.closeIcon1 = closeIcon2;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddSceneItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false, so parent only supplies layout parameters and the caller must attach
    // the returned root itself.
    View rootView = inflater.inflate(2131427405, parent, false);
    int id;
    // Each step writes the ID it is about to search for into id first, so a break leaves id
    // holding the first missing view, and later views are not checked.
    missingId: {
      id = 2131231228;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = 2131231229;
      ConstraintLayout layoutContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = 2131231328;
      AutoResizeTextView icon = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131232681;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = 2131232895;
      ImageView closeIcon1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon1 == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is an AddSceneItemView; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new AddSceneItemBinding((AddSceneItemView) rootView, closeIcon, layoutContainer, icon,
          thumbnail, closeIcon1);
    }
    // Reached only through a break; getResourceName turns the failing numeric ID into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
