/*
 * Inflates a row layout and holds its root ConstraintLayout plus ten child views (images, texts, a
 * LinearLayout and a RelativeLayout) in final fields. inflate looks each child up by id in
 * ascending id order and stops at the first one missing. It then throws a NullPointerException
 * that names that id's resource. Only when all ten are found does it pass them to the private
 * constructor.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;


/**
 * View binding definition for the info row layout.
 */
public final class InfoRowBinding implements ViewBinding {
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    @androidx.annotation.NonNull
    public final android.widget.ImageView actionIcon;

    @androidx.annotation.NonNull
    public final android.widget.ImageView avatarImage;

    @androidx.annotation.NonNull
    public final android.widget.ImageView badgeImage;

    @androidx.annotation.NonNull
    public final android.widget.ImageView coverImage;

    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;

    @androidx.annotation.NonNull
    public final android.widget.TextView subtitleText;

    @androidx.annotation.NonNull
    public final android.widget.TextView timeText;

    @androidx.annotation.NonNull
    public final android.widget.ImageView statusIcon;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout footerLayout;

    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout headerLayout;

    /**
     * Five ImageView and three TextView parameters share types, and their order differs from the
     * field declaration order. inflate must therefore pass arguments in exactly this parameter
     * order; a swap compiles but binds the wrong view to a field.
     */
    private InfoRowBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
            @androidx.annotation.NonNull android.widget.ImageView avatarImage,
            @androidx.annotation.NonNull android.widget.LinearLayout footerLayout,
            @androidx.annotation.NonNull android.widget.ImageView badgeImage,
            @androidx.annotation.NonNull android.widget.ImageView statusIcon,
            @androidx.annotation.NonNull android.widget.RelativeLayout headerLayout,
            @androidx.annotation.NonNull android.widget.ImageView coverImage,
            @androidx.annotation.NonNull android.widget.ImageView actionIcon,
            @androidx.annotation.NonNull android.widget.TextView titleText,
            @androidx.annotation.NonNull android.widget.TextView subtitleText,
            @androidx.annotation.NonNull android.widget.TextView timeText) {
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.footerLayout = footerLayout;
        this.badgeImage = badgeImage;
        this.statusIcon = statusIcon;
        this.headerLayout = headerLayout;
        this.coverImage = coverImage;
        this.actionIcon = actionIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
    }

    @androidx.annotation.NonNull
    @Override
    public android.view.View getRoot() {
        // Returns the inflated root itself, the view a caller adds to a container to display the
        // row.
        return rootLayout;
    }

    /**
     * Inflates with a null root, so the root's layout_ attributes are not turned into layout
     * params and nothing is attached; the caller supplies params when adding the row to a parent.
     */
    @androidx.annotation.NonNull
    public static InfoRowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        android.view.View rootView = inflater.inflate(2131427819, null, false);
        // Assigned inside each lookup's condition before the search, so when a break leaves the
        // block it still holds the id that was not found.
        int id;
        missingId:
        {
            android.widget.ImageView avatarImage;
            // Each lookup searches below rootView for the id. The cast raises ClassCastException
            // if the view found there is not of the expected class, while a plain null means the
            // id is absent.
            if ((avatarImage = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131231074)) == null) {
                break missingId;
            }
            android.widget.LinearLayout footerLayout;
            if ((footerLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(rootView, id = 2131231126)) == null) {
                break missingId;
            }
            android.widget.ImageView badgeImage;
            if ((badgeImage = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131231327)) == null) {
                break missingId;
            }
            android.widget.ImageView statusIcon;
            if ((statusIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131231531)) == null) {
                break missingId;
            }
            android.widget.RelativeLayout headerLayout;
            // The header is a RelativeLayout and the footer a LinearLayout. Changing either
            // container's class in the layout requires changing this cast and the field type
            // together.
            if ((headerLayout = (android.widget.RelativeLayout) ViewBindings.findChildViewById(rootView, id = 2131232671)) == null) {
                break missingId;
            }
            android.widget.ImageView coverImage;
            if ((coverImage = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232680)) == null) {
                break missingId;
            }
            android.widget.ImageView actionIcon;
            if ((actionIcon = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131232760)) == null) {
                break missingId;
            }
            android.widget.TextView titleText;
            if ((titleText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131232917)) == null) {
                break missingId;
            }
            android.widget.TextView subtitleText;
            if ((subtitleText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131232922)) == null) {
                break missingId;
            }
            android.widget.TextView timeText;
            // Success path: the last lookup returns the binding after casting rootView to
            // ConstraintLayout; a null here leaves id at 2131232940 for the message.
            if ((timeText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131232940)) != null) {
                return new InfoRowBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, avatarImage, footerLayout, badgeImage,
                        statusIcon, headerLayout, coverImage, actionIcon,
                        titleText, subtitleText, timeText);
            }
        }
        // Example: if the badgeImage lookup fails, id is 2131231327 and the exception text ends
        // with that id's resource name. The first absent child in lookup order is the one
        // reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
