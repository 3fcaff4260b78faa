/*
 * Inflates the list item layout under an optional parent and exposes its views through public
 * final fields. inflate looks up nine views by id in a fixed order, setting missingId before each
 * lookup so that the first view not found is named in the NullPointerException thrown at the end.
 * When all nine are found, the private constructor stores them and getRoot returns the inflated
 * ConstraintLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


/**
 * Holds only references into the inflated tree. A new instance comes from each inflate call, so
 * every list row gets its own set of views.
 */
public final class ItemListBinding2 implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout contentLayout;
    public final View dividerView;
    public final ImageView imageLeft;
    public final ImageView imageRight;
    public final RecyclerView recyclerView;
    public final ConstraintLayout footerLayout;
    public final TextView durationText;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * The parameters arrive in lookup order, not field order. Several share a type (three
     * TextViews, two ImageViews, and two ConstraintLayouts besides the root), so swapped arguments
     * would compile and bind the wrong views.
     */
    private ItemListBinding2(@NonNull ConstraintLayout rootLayout,
                             @NonNull RecyclerView recyclerView,
                             @NonNull View dividerView,
                             @NonNull ImageView imageLeft,
                             @NonNull ImageView imageRight,
                             @NonNull ConstraintLayout contentLayout,
                             @NonNull TextView titleText,
                             @NonNull ConstraintLayout footerLayout,
                             @NonNull TextView subtitleText,
                             @NonNull TextView durationText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.dividerView = dividerView;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.recyclerView = recyclerView;
        this.footerLayout = footerLayout;
        this.durationText = durationText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Always the root that inflate created. It is not attached anywhere until the caller adds
        // it.
        return rootLayout;
    }

    @NonNull
    public static ItemListBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // If parent is given, the root's layout_ attributes become LayoutParams for that parent.
        // attachToRoot false keeps the view detached, so the caller decides when to add it. If
        // parent is null, no LayoutParams are produced.
        final View view = inflater.inflate(R.layout.item_list, parent, false);
        // For example, if content_rv and divider exist but iv_lock1 does not, missingId has just
        // been set to R.id.iv_lock1. The branch then fails, and the exception names iv_lock1.
        int missingId = R.id.content_rv;
        // findChildViewById searches below the root. If a view with this id has a different type,
        // the cast throws ClassCastException.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.content_rv);
        if (recyclerView != null) {
            missingId = R.id.divider;
            // The divider is fetched as a plain View, so any view type with this id passes the
            // check.
            View dividerView = ViewBindings.findChildViewById(view, R.id.divider);
            if (dividerView != null) {
                missingId = R.id.iv_lock1;
                ImageView imageLeft = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_lock1);
                if (imageLeft != null) {
                    missingId = R.id.iv_lock2;
                    ImageView imageRight = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_lock2);
                    if (imageRight != null) {
                        missingId = R.id.layout_content;
                        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.layout_content);
                        if (contentLayout != null) {
                            missingId = R.id.text_title;
                            TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.text_title);
                            if (titleText != null) {
                                missingId = R.id.layout_footer;
                                ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.layout_footer);
                                if (footerLayout != null) {
                                    missingId = R.id.text_subtitle;
                                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, R.id.text_subtitle);
                                    if (subtitleText != null) {
                                        missingId = R.id.text_duration;
                                        TextView durationText = (TextView) ViewBindings.findChildViewById(view, R.id.text_duration);
                                        if (durationText != null) {
                                            // This line is reached only once all nine lookups
                                            // returned non-null. The cast requires the layout's
                                            // root element to be a ConstraintLayout.
                                            return new ItemListBinding2((ConstraintLayout) view, recyclerView, dividerView, imageLeft,
                                                    imageRight, contentLayout, titleText, footerLayout, subtitleText,
                                                    durationText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every failed lookup arrives here. getResourceName turns the id into its package:id/name
        // form for the message, and it throws Resources.NotFoundException if the id is not in the
        // resources.
        final String resName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
