/*
 * View binding for a card layout that inflate builds without a parent. inflate looks up twelve
 * required views by ID in a fixed order and hands them to the private constructor. Callers then
 * reach the views through the public final fields and the layout through getRoot. The first view
 * not found stops the lookups and ends in a NullPointerException that names it, so a binding is
 * built only when all twelve are present.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.ProjectSelection.widget.ProgressColorText;
import com.google.android.material.button.MaterialButton;
import com.jgabrielfreitas.core.BlurImageView;

public final class CardActionBinding implements ViewBinding {
    public final ImageView actionButton;


    public final ProgressColorText progressText;

    public final TextView caption;

    public final Button button;

    public final BlurImageView backdrop;

    public final View cancelButton;

    public final ProgressBar loading;

    public final MaterialButton cover;

    public final ConstraintLayout root;

    public final TextView footer;

    public final CardView card;

    private CardActionBinding(@NonNull ConstraintLayout root, @NonNull MaterialButton cover,
            @NonNull BlurImageView backdrop, @NonNull ImageView actionButton,
            @NonNull ProgressBar loading, @NonNull CardView card, @NonNull ImageView image2,
            @NonNull TextView caption, @NonNull Button button,
            @NonNull ProgressColorText progressText, @NonNull View cancelButton,
            @NonNull TextView footer, @NonNull Guideline guideline) {
        this.root = root;
        this.cover = cover;
        this.backdrop = backdrop;
        this.actionButton = actionButton;
        this.loading = loading;
        this.card = card;
        this.caption = caption;
        this.button = button;
        this.progressText = progressText;
        this.cancelButton = cancelButton;
        this.footer = footer;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    @NonNull
    public static CardActionBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the tree unattached, and layout params on
        // the root element are dropped, so the caller must add getRoot() to a container itself.
        View root = inflater.inflate(2131427571, null, false);
        int id;
        // Each failed lookup breaks out of this block while id still holds the ID just searched,
        // so the code after the block can name that view.
        missingId: {
            id = 2131230942;
            // ViewBindings.findChildViewById searches only the children of root and their
            // descendants, not root itself, and returns null when root is not a ViewGroup.
            MaterialButton cover = (MaterialButton) ViewBindings.findChildViewById(root, id);
            if (cover == null) {
                break missingId;
            }

            id = 2131230989;
            BlurImageView backdrop = (BlurImageView) ViewBindings.findChildViewById(root, id);
            if (backdrop == null) {
                break missingId;
            }

            id = 2131231399;
            ImageView actionButton = (ImageView) ViewBindings.findChildViewById(root, id);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131231400;
            ProgressBar loading = (ProgressBar) ViewBindings.findChildViewById(root, id);
            if (loading == null) {
                break missingId;
            }

            id = 2131231491;
            CardView card = (CardView) ViewBindings.findChildViewById(root, id);
            if (card == null) {
                break missingId;
            }

            id = 2131231707;
            ImageView image2 = (ImageView) ViewBindings.findChildViewById(root, id);
            if (image2 == null) {
                break missingId;
            }

            id = 2131232039;
            TextView caption = (TextView) ViewBindings.findChildViewById(root, id);
            if (caption == null) {
                break missingId;
            }

            id = 2131232236;
            Button button = (Button) ViewBindings.findChildViewById(root, id);
            if (button == null) {
                break missingId;
            }

            id = 2131232407;
            ProgressColorText progressText = (ProgressColorText) ViewBindings.findChildViewById(root, id);
            if (progressText == null) {
                break missingId;
            }

            id = 2131232696;
            // Held as a plain View, so any view type with this ID passes; the other lookups cast,
            // and a view of the wrong type fails with ClassCastException rather than the
            // missing-view error.
            View cancelButton = ViewBindings.findChildViewById(root, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = 2131232797;
            TextView footer = (TextView) ViewBindings.findChildViewById(root, id);
            if (footer == null) {
                break missingId;
            }

            id = 2131233055;
            Guideline gl = (Guideline) ViewBindings.findChildViewById(root, id);
            if (gl == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so the layout's top-level element must be one.
            return new CardActionBinding((ConstraintLayout) root, cover, backdrop, actionButton, loading,
                    card, image2, caption, button, progressText, cancelButton, footer, gl);
        }
        // getResourceName gives the ID in package:type/entry form for the message, and throws
        // Resources.NotFoundException if the ID is not a resource.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
