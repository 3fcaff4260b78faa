/*
 * Inflates a host layout that contains a fragment container, and wraps its root ConstraintLayout
 * and two image views in final fields. inflate looks up five required children by id in a fixed
 * order and constructs the binding only when all are found. Otherwise it throws a
 * NullPointerException naming the resource of the first missing id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;


/**
 * View binding definition for the fragment host layout.
 */
public final class FragmentHostBinding4 implements ViewBinding {
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    @androidx.annotation.NonNull
    public final android.widget.ImageView imageOne;

    @androidx.annotation.NonNull
    public final android.widget.ImageView imageTwo;

    private FragmentHostBinding4(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
            @androidx.annotation.NonNull android.widget.ImageView imageOne,
            @androidx.annotation.NonNull android.widget.ImageView imageTwo,
            @androidx.annotation.NonNull androidx.fragment.app.FragmentContainerView fragmentContainer,
            @androidx.annotation.NonNull android.widget.TextView labelText,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout footerLayout) {
        this.rootLayout = rootLayout;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
    }

    @androidx.annotation.NonNull
    @Override
    public android.view.View getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static FragmentHostBinding4 inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        android.view.View rootView = inflater.inflate(2131427385, null, false);
        // Set by each lookup before it runs, so after a break it names the view that was not
        // found.
        int id;
        missingId:
        {
            android.widget.ImageView imageOne;
            if ((imageOne = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131230898)) == null) {
                break missingId;
            }
            android.widget.ImageView imageTwo;
            if ((imageTwo = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id = 2131230942)) == null) {
                break missingId;
            }
            androidx.fragment.app.FragmentContainerView fragmentContainer;
            // The fragment container is a required child: a layout without it stops here, and the
            // throw reports this id.
            if ((fragmentContainer = (androidx.fragment.app.FragmentContainerView) ViewBindings.findChildViewById(rootView, id = 2131232699)) == null) {
                break missingId;
            }
            android.widget.TextView labelText;
            if ((labelText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id = 2131233026)) == null) {
                break missingId;
            }
            androidx.constraintlayout.widget.ConstraintLayout footerLayout;
            // The last lookup returns the binding on success; a null falls through to the throw
            // with id still 2131233062.
            if ((footerLayout = (androidx.constraintlayout.widget.ConstraintLayout) ViewBindings.findChildViewById(rootView, id = 2131233062)) != null) {
                return new FragmentHostBinding4((androidx.constraintlayout.widget.ConstraintLayout) rootView, imageOne, imageTwo,
                        fragmentContainer, labelText, footerLayout);
            }
        }
        // The ids are checked in ascending order, so the message names the lowest-numbered
        // required id that is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
