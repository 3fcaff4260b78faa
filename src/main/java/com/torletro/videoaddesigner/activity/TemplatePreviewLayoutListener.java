/*
 * Runs after the preview layout is laid out. It moves the shared ScenePlayer's movie view into
 * this screen's player container and loads a blurred thumbnail. The movie view is hidden while it
 * moves, and a TemplatePreviewGlobalLayoutListener waits for its next layout. Glide blurs the
 * thumbnail and hands it to TemplatePreviewThumbnailTarget.
 */
package com.torletro.videoaddesigner.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.ui.widget.MovieView;

import app.blur.BlurTransformation;

public class TemplatePreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final TemplatePreviewActivity activity;
   public final ScenePlayer scenePlayer;
   public final Boolean visible;
   public final Bitmap thumbnail;

   public TemplatePreviewLayoutListener(TemplatePreviewActivity activity, Boolean visible, ScenePlayer scenePlayer, Bitmap thumbnail) {
      this.activity = activity;
      this.visible = visible;
      this.scenePlayer = scenePlayer;
      this.thumbnail = thumbnail;
   }

   @Override
   public final void onGlobalLayout() {
      TemplatePreviewActivity activity = this.activity;
      // Unregistering first keeps the view from being reattached on later layout passes.
      activity.binding.previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      MovieView movieView = ScenePlayer.getInstance().getMovieView();
      movieView.setVisibility(View.INVISIBLE);
      // The movie view is set INVISIBLE, and its listener is added before attachMovieView, so the
      // layout that the attachment causes reaches the listener.
      ViewTreeObserver observer = movieView.getViewTreeObserver();
      observer.addOnGlobalLayoutListener(new TemplatePreviewGlobalLayoutListener(this, movieView));
      ScenePlayer.getInstance().attachMovieView(activity.binding.playerContainer);
      activity.updatePlayerLayout();
      this.scenePlayer.setCurrentSceneIndex(-1);
      RequestBuilder requestBuilder = (RequestBuilder)Glide.with(activity).asBitmap();
      BlurTransformation blurTransformation = new BlurTransformation(6);
      ((RequestBuilder)requestBuilder.load(this.thumbnail).transform(blurTransformation)).into(new TemplatePreviewThumbnailTarget(this));
   }
}
