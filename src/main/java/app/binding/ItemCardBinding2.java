package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


/**
 * Card item binding. infoLayout and titleText2 must exist for inflate to succeed, but neither is
 * kept as a field.
 */
public final class ItemCardBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final FrameLayout containerFrame;

  private ItemCardBinding2(@NonNull ConstraintLayout rootView,
      @NonNull TextView subtitleText, @NonNull TextView titleText,
      @NonNull ConstraintLayout infoLayout, @NonNull ImageView iconImage,
      @NonNull TextView titleText2, @NonNull TextView valueText, @NonNull RecyclerView itemList,
      @NonNull FrameLayout containerFrame) {
    this.rootView = rootView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.valueText = valueText;
    this.itemList = itemList;
    this.containerFrame = containerFrame;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Parent is used only for layout params; attachToRoot is false, so the caller adds the view.
    // Parent may be null.
    View rootView = inflater.inflate(2131427584, parent, false);
    int id;
    // Lookups run in a fixed order and stop at the first miss; id then names that view.
    missingId: {
      id = 2131233127;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131233128;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131233132;
      ConstraintLayout infoLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131233133;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131233134;
      // Required but unused after the check; titleText is the exposed title field.
      TextView titleText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText2 == null) {
        break missingId;
      }

      id = 2131233136;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131233137;
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = 2131233201;
      FrameLayout containerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerFrame == null) {
        break missingId;
      }

      // Six of the arguments share types with their neighbours, so the order must follow the
      // constructor exactly.
      return new ItemCardBinding2((ConstraintLayout) rootView, subtitleText, titleText, infoLayout,
          iconImage, titleText2, valueText, itemList, containerFrame);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
