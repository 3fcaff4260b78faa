/*
 * Inflates a panel rooted in a ConstraintLayout with no parent and binds its views in two stages.
 * inflate requires a preview image, a RecyclerView and a title text by numeric ID and throws when
 * any of them is missing. The constructor then resolves six more views through findViewById with
 * R.id constants and keeps whatever it finds. Those later fields carry no @NonNull promise and can
 * be null, so callers must check them before use.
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

import com.google.android.material.tabs.TabLayout;
import com.torletro.videoaddesigner.R;


public final class ListPanelBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView titleText;

  /** The cloud picker's views: its tabs, an AI type's name, the select-all and upload bar. */
  public final TabLayout tabLayout;

  public final TextView counter;

  public final View bottomBar;

  public final TextView statusText;

  public final TextView uploadButton;

  public final View footer;

  private ListPanelBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView previewImage,
      @NonNull ConstraintLayout sceneLayout, @NonNull RecyclerView itemList,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.previewImage = previewImage;
    this.itemList = itemList;
    this.titleText = titleText;
    // findViewById checks the root and all its descendants and returns null when no view has the
    // ID, so each of these six fields is null if its view is absent. A view of an unexpected type
    // fails the implicit cast with a ClassCastException.
    this.tabLayout = rootView.findViewById(R.id.tab_layout);
    this.counter = rootView.findViewById(R.id.counter);
    this.bottomBar = rootView.findViewById(R.id.bottom_bar);
    this.statusText = rootView.findViewById(R.id.status_text);
    this.uploadButton = rootView.findViewById(R.id.upload_button);
    this.footer = rootView.findViewById(R.id.footer);
  }

  @NonNull
  public static ListPanelBinding2 inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(2131427525, null, false);
    int id;
    missingId: {
      id = 2131231135;
      ImageView previewImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      // The root itself serves as the scene layout, so the constructor receives the same object as
      // both rootView and sceneLayout.
      ConstraintLayout sceneLayout = (ConstraintLayout) rootView;

      id = 2131231148;
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = 2131231156;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ListPanelBinding2(sceneLayout, previewImage, sceneLayout, itemList, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
