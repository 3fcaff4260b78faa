/*
 * Binds the views of the fragment_selected_music layout: a play button, a favorite image, a source
 * image, title and artist texts, and the containers around them. inflate builds the tree detached
 * and passes its root to bind. bind checks seven ids in order and constructs the binding only if
 * every one resolves. A missing id stops the chain and is reported by its resource name.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Holds one field for each checked view; all are final and set once in the constructor.
 */
public final class FragmentSelectedMusicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ImageView favoriteImage;

  @NonNull
  public final RelativeLayout infoView;

  @NonNull
  public final ImageView sourceImageView;

  @NonNull
  public final TextView textArtist;

  @NonNull
  public final TextView textTitle;

  private FragmentSelectedMusicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnPlay, @NonNull LinearLayout buttons,
      @NonNull ImageView favoriteImage, @NonNull RelativeLayout infoView,
      @NonNull ImageView sourceImageView, @NonNull TextView textArtist,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.buttons = buttons;
    this.favoriteImage = favoriteImage;
    this.infoView = infoView;
    this.sourceImageView = sourceImageView;
    this.textArtist = textArtist;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectedMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectedMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; attaching, if wanted, happens by addView below, which
    // assumes parent is non-null.
    View root = inflater.inflate(R.layout.fragment_selected_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectedMusicBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order btn_play, buttons, favorite_image, info_view,
    // source_image_view, text_artist, text_title; id is set before each one so that a break
    // reports the current one.
    missingId: {
      id = R.id.btn_play;
      ImageView btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.favorite_image;
      ImageView favoriteImage = rootView.findViewById(id);
      if (favoriteImage == null) {
        break missingId;
      }

      id = R.id.info_view;
      RelativeLayout infoView = rootView.findViewById(id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.source_image_view;
      ImageView sourceImageView = rootView.findViewById(id);
      if (sourceImageView == null) {
        break missingId;
      }

      id = R.id.text_artist;
      TextView textArtist = rootView.findViewById(id);
      if (textArtist == null) {
        break missingId;
      }

      // Last check; getting past it means all seven views were found.
      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The unchecked cast requires the layout's top element to be a ConstraintLayout.
      return new FragmentSelectedMusicBinding((ConstraintLayout) rootView, btnPlay, buttons,
          favoriteImage, infoView, sourceImageView, textArtist, textTitle);
    }
    // For example, a missing text_artist gives a message ending in id/text_artist, because id was
    // last set to R.id.text_artist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
