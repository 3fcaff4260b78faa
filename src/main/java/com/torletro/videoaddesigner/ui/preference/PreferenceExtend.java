/*
 * Holds the per-row state for a below icon, a title-right icon and a delete button, and applies it
 * to the row's views in bindViews. Setters only store values; the owning preference decides when
 * to rebind. An icon can be held as a resource id, a drawable or both. bindViews turns a lone id
 * into a drawable and caches it. Clicks on the bound views go to two prebuilt handlers, and the
 * perform methods pass clicks on to the optional OnIconClickListener together with the owning
 * preference.
 */
package com.torletro.videoaddesigner.ui.preference;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.torletro.videoaddesigner.R;

import androidx.appcompat.content.res.AppCompatResources;

import callbacks.FavoriteCallback;

/**
 * what it is, 1.set { belowIcon / titleRightIcon / deleteIcon } and 2.{ belowIconClick / deleteButtonClick }.
 */
public class PreferenceExtend implements PreferenceExtendInterface {
    /**
     * The owning preference; it is handed back to listeners, and preference.getContext() is passed to
     * AppCompatResources.getDrawable.
     */
    public final Preference preference;
    /**
     * While null, both perform methods do nothing.
     */
    public OnIconClickListener iconClickListener = null;
    @DrawableRes
    public int belowIconRes;
    @Nullable
    public Drawable belowIcon;
    @DrawableRes
    public int titleRightIconRes;
    @Nullable
    public Drawable titleRightIcon;
    public boolean deleteIconShown;

    public PreferenceExtend(Preference preference) {
        this.preference = preference;
    }

    @Override
    public final void setBelowIcon(int belowIconRes) {
        // Example: setBelowIcon(R.drawable.x) loads drawable d; the drawable setter stores d and
        // clears the id to 0; the next line then records R.drawable.x. Reversing the two lines
        // would leave the id at 0.
        setBelowIcon(AppCompatResources.getDrawable(preference.getContext(), belowIconRes));
        this.belowIconRes = belowIconRes;
    }

    @Override
    public final void setTitleRightIcon(int titleRightIconRes) {
        setTitleRightIcon(AppCompatResources.getDrawable(preference.getContext(), titleRightIconRes));
        this.titleRightIconRes = titleRightIconRes;
    }

    @Override
    public final void setBelowIcon(@Nullable Drawable belowIcon) {
        // Compares references only: passing the drawable already held changes nothing and keeps
        // the stored id. Passing null clears both the icon and the id.
        if (this.belowIcon != belowIcon) {
            this.belowIcon = belowIcon;
            this.belowIconRes = 0;
        }
    }

    @Override
    public final void setTitleRightIcon(@Nullable Drawable titleRightIcon) {
        if (this.titleRightIcon != titleRightIcon) {
            this.titleRightIcon = titleRightIcon;
            this.titleRightIconRes = 0;
        }
    }

    @Override
    public final void setDeleteIcon(boolean deleteIcon) {
        // Stored only; the delete views pick it up in the next bindViews.
        this.deleteIconShown = deleteIcon;
    }

    @Override
    public final void performBelowIconClick() {
        if (iconClickListener != null) {
            // The listener's boolean return is discarded.
            iconClickListener.onBelowIconClick(preference);
        }
    }

    @Override
    public final void performDeleteButtonClick() {
        if (iconClickListener != null) {
            iconClickListener.onDeleteButtonClick(preference);
        }
    }

    @Override
    public final void setOnIconClickListener(@Nullable OnIconClickListener listener) {
        this.iconClickListener = listener;
    }

    public final void bindViews(@NonNull PreferenceViewHolder holder) {
        // Each lookup may return null when the row's layout lacks that view; the matching block
        // below is then skipped.
        ImageView belowIconView = (ImageView) holder.findViewById(R.id.belowIconImageView);
        ImageView titleRightIconView = (ImageView) holder.findViewById(R.id.titleRightIconImageView);
        ImageView deleteButtonFrame = (ImageView) holder.findViewById(R.id.deleteButtonFrame);
        ImageView deleteButtonImg = (ImageView) holder.findViewById(R.id.deleteButtonImg);

        if (belowIconView != null) {
            // Attached on every bind because the holder's views can be reused by other rows.
            belowIconView.setOnClickListener(belowIconClick);

            if ((belowIconRes != 0) || (belowIcon != null)) {
                // Only an id is known here, so the drawable is loaded now and cached in belowIcon
                // for later binds.
                if (belowIcon == null) {
                    belowIcon = AppCompatResources.getDrawable(preference.getContext(), belowIconRes);
                }

                if (belowIcon != null) {
                    belowIconView.setImageDrawable(belowIcon);
                }
            }

            // With no drawable the view is GONE and takes up no space in the row.
            if (belowIcon != null) {
                belowIconView.setVisibility(View.VISIBLE);
            } else {
                belowIconView.setVisibility(View.GONE);
            }
        }

        if (titleRightIconView != null) {
            // Follows the same id-or-drawable rules as the below icon, but no click handler is
            // attached to this view.
            if ((titleRightIconRes != 0) || (titleRightIcon != null)) {
                if (titleRightIcon == null) {
                    titleRightIcon = AppCompatResources.getDrawable(preference.getContext(), titleRightIconRes);
                }

                if (titleRightIcon != null) {
                    titleRightIconView.setImageDrawable(titleRightIcon);
                }
            }

            if (titleRightIcon != null) {
                titleRightIconView.setVisibility(View.VISIBLE);
            } else {
                titleRightIconView.setVisibility(View.GONE);
            }
        }

        if (deleteButtonFrame != null) {
            deleteButtonFrame.setVisibility(deleteIconShown ? View.VISIBLE : View.GONE);
            // The image's visibility is updated only when the frame exists, so both stay in step
            // with deleteIconShown.
            if (deleteButtonImg != null) {
                deleteButtonImg.setVisibility(deleteIconShown ? View.VISIBLE : View.GONE);
            }
            // Clicks are taken on the frame, not on the image inside it.
            deleteButtonFrame.setOnClickListener(deleteButtonClick);
        }
    }

    /**
     * Both handlers are built once with this extension and reused on every bind: this one on the
     * below icon view, the next on the delete frame.
     */
    public final FavoriteCallback belowIconClick = new FavoriteCallback(this, 0);
    public final FavoriteCallback deleteButtonClick = new FavoriteCallback(this, 1);

    public interface OnIconClickListener {
        /**
         * Both methods receive the owning preference, not the extension.
         */
        boolean onBelowIconClick(@NonNull Preference preference);

        boolean onDeleteButtonClick(@NonNull Preference preference);
    }
}
