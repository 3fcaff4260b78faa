/*
 * Binds the view_source_section_title layout, holding its title text, a best-match music text and
 * a nested select-album area. Both inflate overloads funnel into bind. bind resolves the three
 * children under the root in a fixed order and throws with the resource name of the first id it
 * cannot find.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ViewSourceSectionTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bestMatchMusic;

  /**
   * This is a nested ConstraintLayout found by id, separate from the private root returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout selectAlbumArea;

  @NonNull
  public final TextView titleText;

  private ViewSourceSectionTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bestMatchMusic, @NonNull ConstraintLayout selectAlbumArea,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bestMatchMusic = bestMatchMusic;
    this.selectAlbumArea = selectAlbumArea;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSourceSectionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSourceSectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters for the inflated tree. Passing attachToParent as true
    // with a null parent throws in addView.
    View root = inflater.inflate(R.layout.view_source_section_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSourceSectionTitleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name a missing view.
    int id;
    missingId: {
      id = R.id.best_match_music;
      TextView bestMatchMusic = rootView.findViewById(id);
      if (bestMatchMusic == null) {
        break missingId;
      }

      id = R.id.select_album_area;
      ConstraintLayout selectAlbumArea = rootView.findViewById(id);
      if (selectAlbumArea == null) {
        break missingId;
      }

      // ViewOpenIntroPageBinding also uses title_text, but findViewById searches only beneath this
      // root, so each binding gets the view from its own tree.
      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ViewSourceSectionTitleBinding((ConstraintLayout) rootView, bestMatchMusic,
          selectAlbumArea, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
