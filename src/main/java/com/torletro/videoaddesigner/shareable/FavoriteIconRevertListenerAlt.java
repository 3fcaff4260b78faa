/*
 * Listener that toggles a holder's favorite icon back when the favorite response is false; it
 * behaves the same as FavoriteIconRevertListener.
 */
package com.torletro.videoaddesigner.shareable;

import android.widget.ImageView;

public final class FavoriteIconRevertListenerAlt implements ShareableTemplateAdapter.ShareableTemplateFavoriteListener {
    public final ShareableTemplateAdapter.TemplateViewHolder holder;

    public FavoriteIconRevertListenerAlt(final ShareableTemplateAdapter.TemplateViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(final boolean b) {
        if (!b) {
            final ImageView permanentFavoriteIcon = this.holder.favoriteImage;
            // This toggles rather than setting a fixed state. For example, an unselected icon
            // becomes selected again.
            permanentFavoriteIcon.setSelected(true ^ permanentFavoriteIcon.isSelected());
        }
    }
}
