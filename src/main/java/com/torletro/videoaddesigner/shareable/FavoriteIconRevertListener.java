/*
 * Listener that flips a favorite icon's selected state back when the response reports false.
 */
package com.torletro.videoaddesigner.shareable;

import android.widget.ImageView;

public final class FavoriteIconRevertListener implements ShareableTemplateAdapter.ShareableTemplateFavoriteListener {
    public final ShareableTemplateAdapter.TemplateViewHolder holder;

    public FavoriteIconRevertListener(final ShareableTemplateAdapter.TemplateViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(final boolean b) {
        if (!b) {
            final ImageView permanentFavoriteIcon = this.holder.favoriteImage;
            // true ^ selected equals !selected, so a selected icon becomes unselected and the
            // reverse. A true response leaves the icon as it is.
            permanentFavoriteIcon.setSelected(true ^ permanentFavoriteIcon.isSelected());
        }
    }
}
