/*
 * Inflates the module_group_item layout, checks that 14 views exist by ID, and exposes the
 * checkbox and ten text views as fields of a binding rooted at the inflated ConstraintLayout.
 * inflate runs every lookup inside one labeled block. Any failure breaks out to a single throw
 * that names the ID whose lookup failed, and only full success reaches the constructor.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

import com.torletro.videoaddesigner.R;

public final class CheckableRowBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final MaterialCheckBox selectBox;

    public final TextView descartesText;

    /**
     * stats is read from R.id.videoLength and summary from R.id.videoOnline; the field names do
     * not match the IDs, so find views by ID when editing the layout.
     */
    public final TextView stats;

    public final TextView summary;

    /**
     * time is read from R.id.points and title from R.id.remainder.
     */
    public final TextView time;

    public final TextView title;

    public final TextView timeText;

    public final TextView detailText;

    public final TextView statusText;

    public final TextView countText;

    public final TextView labelText;

    /**
     * Parameter order mirrors inflate's lookup order, and most parameters are TextViews, so a
     * misplaced argument compiles and binds the wrong text.
     */
    private CheckableRowBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCheckBox selectBox,
            @NonNull ConstraintLayout ctpMain, @NonNull TextView descartesText, @NonNull ImageView imageRecv,
            @NonNull TextView index, @NonNull TextView stats, @NonNull TextView summary,
            @NonNull TextView time, @NonNull TextView title, @NonNull TextView timeText, @NonNull TextView detailText, @NonNull TextView statusText, @NonNull TextView countText, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.selectBox = selectBox;
        this.descartesText = descartesText;
        this.stats = stats;
        this.summary = summary;
        this.time = time;
        this.title = title;
        this.timeText = timeText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.countText = countText;
        this.labelText = labelText;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root element's layout_ attributes are dropped at inflation and
     * the container the caller later adds it to supplies the parameters.
     */
    public static CheckableRowBinding inflate(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.module_group_item, null, false);
        // Set before every lookup so that, after a break, it still names the view that was not
        // found.
        int id;
        // break missingId skips the return and lands on the throw with id intact; the label and
        // the String declared after it live in separate Java namespaces, so the shared name does
        // not clash.
        missingId: {
            id = R.id.item_checkBox;
            // The checkbox is looked up first, so an absent item_checkBox is reported even when
            // later views are also missing; only the first gap is ever named.
            MaterialCheckBox selectBox = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (selectBox == null) {
                break missingId;
            }

            id = R.id.solved_item_main;
            ConstraintLayout ctpMain = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (ctpMain == null) {
                break missingId;
            }

            id = R.id.descartes_text;
            TextView descartesText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (descartesText == null) {
                break missingId;
            }

            id = R.id.cover_img;
            ImageView imageRecv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageRecv == null) {
                break missingId;
            }

            id = R.id.videoLike;
            TextView index = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (index == null) {
                break missingId;
            }

            id = R.id.videoLength;
            TextView stats = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats == null) {
                break missingId;
            }

            id = R.id.videoOnline;
            TextView summary = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }

            id = R.id.points;
            TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.remainder;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
              break missingId;
            }

            id = R.id.detail_text;
            TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
              break missingId;
            }

            id = R.id.status_text;
            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
              break missingId;
            }

            id = R.id.count_text;
            TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
              break missingId;
            }

            id = R.id.label_text;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
              break missingId;
            }

            // The only exit from the labeled block that does not throw; the root cast fails with
            // ClassCastException if the layout's top element is not a ConstraintLayout.
            return new CheckableRowBinding((ConstraintLayout) rootView, selectBox, ctpMain, 
                    descartesText, imageRecv, index, stats, summary, time, title, timeText, detailText, statusText, countText, labelText);
        }
        // For example, a missing label_text leaves id at R.id.label_text, and its resource name
        // goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
