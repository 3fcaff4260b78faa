/*
 * Inflates a layout containing a MaterialCardView and binds its required children, throwing a
 * NullPointerException that names the first child it cannot find. The private constructor is
 * reachable only through the static inflate method, which looks up each child in a fixed nested
 * order and builds the binding once all are present. The binding keeps the root, title, image and
 * the modeContainer view, stored as actions, in public final fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


public final class CardItemBinding11 implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ConstraintLayout actions;

    private CardItemBinding11(@NonNull ConstraintLayout root, @NonNull MaterialCardView card,
                              @NonNull TextView title, @NonNull ImageView image,
                              @NonNull ConstraintLayout modeContainer) {
        this.root = root;
        this.title = title;
        this.image = image;
        this.actions = modeContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static CardItemBinding11 inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent) {
        // Inflates without attaching to parent; when parent is given it only supplies layout
        // parameters for the root, and the caller adds getRoot() to a hierarchy itself.
        View view = inflater.inflate(2131427601, parent, false);
        int id;
        missingId:
        {
            // id is set before each lookup, so when a lookup returns null and control drops out of
            // the labeled block it still holds that child's id; e.g. if the card is found but the
            // title is not, id equals the title's id.
            id = 2131232572;
            MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(view, 2131232572);
            if (card != null) {
                id = 2131232573;
                TextView title = (TextView) ViewBindings.findChildViewById(view, 2131232573);
                if (title != null) {
                    id = 2131232578;
                    ImageView image = (ImageView) ViewBindings.findChildViewById(view, 2131232578);
                    if (image != null) {
                        id = 2131232580;
                        ConstraintLayout text = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232580);
                        if (text != null) {
                            return new CardItemBinding11((ConstraintLayout) view, card, title, image, text);
                        }
                    }
                }
            }
        }
        // getResourceName yields the full package:type/entry name, so the message names the
        // missing layout entry instead of a raw integer.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
