/*
 * When the image loads, this Glide request listener hides the held row's badge and puts the
 * drawable into its action icon. The adapter argument is not kept.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.preview.FooterViewHolder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlideHolderListener implements RequestListener {
  public final FooterViewHolder holder;

	public GlideHolderListener(MusicFavoriteAdapter adapter, FooterViewHolder holder) {
    this.holder = holder;
	}

	@Override
	public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
    // Returning false lets Glide go on with its own failure handling, such as an error
    // placeholder.
    return false;
	}

	@Override
	public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
    Drawable drawable = (Drawable) resource;
    FooterViewHolder holder = this.holder;
    holder.binding.badgeImage.setVisibility(View.GONE);
    holder.binding.actionIcon.setImageDrawable(drawable);
    // Returning false lets Glide also deliver the drawable to its target after the icon has been
    // set here.
    return false;
	}
}
