/*
 * Inflates the stats column layout with no parent, verifies six views by ID and keeps them, along
 * with the root ConstraintLayout, in public final fields. Lookups run in one labeled block. The
 * first missing ID breaks out to a throw naming it, and only a full set reaches the private
 * constructor.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class StatsCardBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final CardView card;

    public final TextView footnote;

    public final TextView nameText;

    public final TextView captionLabel;

    /**
     * Held as plain View, so the element under R.id.line_vertical can be of any type; callers cast
     * it to reach widget-specific methods.
     */
    public final View valueLabel;

    public final TextView nameLabel;

    /**
     * Parameter order differs from field declaration order; the call in inflate passes card last,
     * matching this signature.
     */
    private StatsCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView footnote,
            @NonNull TextView nameText, @NonNull TextView captionLabel, @NonNull View valueLabel,
            @NonNull TextView nameLabel, @NonNull CardView card) {
        this.rootView = rootView;
        this.footnote = footnote;
        this.nameText = nameText;
        this.captionLabel = captionLabel;
        this.valueLabel = valueLabel;
        this.nameLabel = nameLabel;
        this.card = card;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static StatsCardBinding inflate(LayoutInflater inflater) {
        // A null parent discards the root element's layout_ attributes; the container the caller
        // adds it to supplies the parameters instead.
        View rootView = inflater.inflate(R.layout.stats_col_item, null, false);
        int id;
        missingId: {
            // Field names do not follow the IDs (beta_text to footnote, remote to nameLabel,
            // web_open_view to card); match by ID when changing the layout.
            id = R.id.beta_text;
            TextView footnote = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footnote == null) {
                break missingId;
            }

            // line_one feeds nameText and line_two feeds captionLabel.
            id = R.id.line_one;
            TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.line_two;
            TextView captionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (captionLabel == null) {
                break missingId;
            }

            id = R.id.line_vertical;
            // Only presence is checked here; without a cast, any view type under this ID passes.
            View valueLabel = ViewBindings.findChildViewById(rootView, id);
            if (valueLabel == null) {
                break missingId;
            }

            id = R.id.remote;
            TextView nameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameLabel == null) {
                break missingId;
            }

            id = R.id.web_open_view;
            CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            return new StatsCardBinding((ConstraintLayout) rootView, footnote, nameText, 
                    captionLabel, valueLabel, nameLabel, card);
        }
        // For example, a missing line_two leaves id at R.id.line_two, and its full resource name
        // completes the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
