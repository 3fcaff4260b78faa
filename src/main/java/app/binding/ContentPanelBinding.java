/*
 * Wraps one inflated panel layout and exposes its child views as final fields, so callers reach
 * them without repeated lookups. The static inflate method builds the view tree and finds each
 * required child by id in a fixed order. Only when all of them are present does it pass them to
 * the private constructor, which copies them into fields. If any child is absent, inflate throws a
 * NullPointerException naming that id's resource. getRoot then returns the inflated
 * ConstraintLayout, which callers must add to a parent themselves.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;


/**
 * View binding definition for the content panel layout.
 */
public final class ContentPanelBinding implements ViewBinding {
    /**
     * Same object as the view created in inflate and returned by getRoot; it is typed
     * ConstraintLayout because inflate casts the inflated root to that class.
     */
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * The constructor is reached only after every lookup in inflate returned non-null, so this and
     * the other view fields are never null on a built instance.
     */
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout detailLayout;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.Guideline guideline;

    @androidx.annotation.NonNull
    public final android.widget.TextView primaryText;

    @androidx.annotation.NonNull
    public final android.widget.TextView secondaryText;

    @androidx.annotation.NonNull
    public final android.widget.TextView captionText;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView chapterList;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView episodeList;

    @androidx.annotation.NonNull
    public final android.widget.ProgressBar progressBar;

    @androidx.annotation.NonNull
    public final android.widget.ImageView thumbnailImage;

    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;

    @androidx.annotation.NonNull
    public final android.widget.TextView subtitleText;

    /**
     * Held as a plain View because its lookup in inflate has no cast, so the layout may use any
     * view class for this id.
     */
    @androidx.annotation.NonNull
    public final android.view.View divider;

    /**
     * Parameters are positional, and their order differs from the field declaration order. Several
     * share a type: five TextViews, two RecyclerViews, and three ConstraintLayouts counting the
     * root. Passing them to this constructor in another order in inflate would still compile but
     * bind the wrong views.
     */
    private ContentPanelBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
            @androidx.annotation.NonNull android.widget.RelativeLayout backgroundLayout,
            @androidx.annotation.NonNull android.widget.ImageView backgroundImage,
            @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView episodeList,
            @androidx.annotation.NonNull android.widget.TextView titleText,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.Guideline guideline,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @androidx.annotation.NonNull android.widget.TextView subtitleText,
            @androidx.annotation.NonNull android.view.View divider,
            @androidx.annotation.NonNull android.widget.TextView primaryText,
            @androidx.annotation.NonNull android.widget.TextView secondaryText,
            @androidx.annotation.NonNull android.widget.TextView captionText,
            @androidx.annotation.NonNull android.widget.ImageView thumbnailImage,
            @androidx.annotation.NonNull android.widget.RelativeLayout detailLayout,
            @androidx.annotation.NonNull android.widget.ProgressBar progressBar,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout footerLayout,
            @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView chapterList) {
        this.rootLayout = rootLayout;
        this.episodeList = episodeList;
        this.titleText = titleText;
        this.guideline = guideline;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.captionText = captionText;
        this.thumbnailImage = thumbnailImage;
        this.detailLayout = detailLayout;
        this.progressBar = progressBar;
        this.footerLayout = footerLayout;
        this.chapterList = chapterList;
    }

    /**
     * Returns the stored root, the same instance inflate created, so adding it to a container
     * shows every view these fields refer to.
     */
    @androidx.annotation.NonNull
    @Override
    public android.view.View getRoot() {
        return rootLayout;
    }

    /**
     * Pass the container the panel will live in as parent, so the root's layout_ attributes get
     * layout params from it. Null is allowed, in which case LayoutInflater ignores those root
     * attributes. The returned view is never attached, because attachToRoot is false.
     */
    @androidx.annotation.NonNull
    public static ContentPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                              @androidx.annotation.Nullable ViewGroup parent) {
        // Changing the layout file changes which children the lookups below can find, so a removed
        // or renamed id turns into the exception at the end of this method.
        android.view.View rootView = inflater.inflate(2131427567, parent, false);
        // Holds the id of the lookup in progress. Each lookup assigns it before searching, so
        // after a break it names the missing child. The first lookup always assigns it before any
        // break, which is why it needs no initial value.
        int id;
        // A labeled block lets every failed lookup jump straight to the throw below with break;
        // the only exit that skips the throw is the return inside the last check.
        missingId:
        {
            android.widget.RelativeLayout backgroundLayout;
            // Lookups run in ascending id order and stop at the first null, so with several
            // children absent the message names only the lowest-numbered missing id. The casts
            // throw ClassCastException instead if a view with that id has another class.
            if ((backgroundLayout = (android.widget.RelativeLayout) ViewBindings.findChildViewById(rootView, id = 2131230872)) == null) {
                break missingId;
            }
            android.widget.ImageView backgroundImage;
            if ((backgroundImage = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131230875)) == null) {
                break missingId;
            }
            androidx.recyclerview.widget.RecyclerView episodeList;
            if ((episodeList = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(rootView, id = 2131230878)) == null) {
                break missingId;
            }
            android.widget.TextView titleText;
            if ((titleText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131230879)) == null) {
                break missingId;
            }
            androidx.constraintlayout.widget.Guideline guideline;
            if ((guideline = (androidx.constraintlayout.widget.Guideline) ViewBindings.findChildViewById(rootView, id = 2131230880)) == null) {
                break missingId;
            }
            androidx.constraintlayout.widget.ConstraintLayout contentLayout;
            if ((contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) ViewBindings.findChildViewById(rootView, id = 2131230881)) == null) {
                break missingId;
            }
            android.widget.TextView subtitleText;
            if ((subtitleText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131230883)) == null) {
                break missingId;
            }
            android.view.View divider;
            if ((divider = ViewBindings.findChildViewById(rootView, id = 2131231347)) == null) {
                break missingId;
            }
            android.widget.TextView primaryText;
            if ((primaryText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131231677)) == null) {
                break missingId;
            }
            android.widget.TextView secondaryText;
            if ((secondaryText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131231681)) == null) {
                break missingId;
            }
            android.widget.TextView captionText;
            if ((captionText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131231683)) == null) {
                break missingId;
            }
            android.widget.ImageView thumbnailImage;
            if ((thumbnailImage = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131231890)) == null) {
                break missingId;
            }
            android.widget.RelativeLayout detailLayout;
            if ((detailLayout = (android.widget.RelativeLayout) ViewBindings.findChildViewById(rootView, id = 2131231892)) == null) {
                break missingId;
            }
            android.widget.ProgressBar progressBar;
            if ((progressBar = (android.widget.ProgressBar) ViewBindings.findChildViewById(rootView, id = 2131231958)) == null) {
                break missingId;
            }
            androidx.constraintlayout.widget.ConstraintLayout footerLayout;
            if ((footerLayout = (androidx.constraintlayout.widget.ConstraintLayout) ViewBindings.findChildViewById(rootView, id = 2131232657)) == null) {
                break missingId;
            }
            androidx.recyclerview.widget.RecyclerView chapterList;
            // The final check is inverted. On success it returns the binding, with the root cast
            // to ConstraintLayout. On null, control falls out of the block with id = 2131232765
            // left for the message.
            if ((chapterList = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(rootView, id = 2131232765)) != null) {
                return new ContentPanelBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, backgroundLayout,
                        backgroundImage, episodeList, titleText, guideline, contentLayout,
                        subtitleText, divider, primaryText, secondaryText, captionText,
                        thumbnailImage, detailLayout, progressBar, footerLayout, chapterList);
            }
        }
        // Reached only from a break or a null last lookup. Example: if the titleText lookup
        // returns null, id stays 2131230879, and the message is the prefix followed by
        // getResourceName of that id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
