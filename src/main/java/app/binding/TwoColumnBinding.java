/*
 * Binds an already inflated view rather than inflating one, checking that it holds the two
 * LinearLayoutCompat columns and exposing them as firstTab and secondTab.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class TwoColumnBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final LinearLayoutCompat firstTab;

    public final LinearLayoutCompat secondTab;

    private TwoColumnBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayoutCompat firstTab,
            @NonNull LinearLayoutCompat secondTab) {
        this.rootView = rootView;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * rootView must already contain the columns and be a ConstraintLayout; the cast at the end
     * fails otherwise, but only after both lookups pass.
     */
    public static TwoColumnBinding bind(View rootView) {
        int id;
        missingId: {
            // leftColum is checked first, so it is the one reported when both are missing.
            id = R.id.leftColum;
            LinearLayoutCompat firstTab = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (firstTab == null) {
                break missingId;
            }

            id = R.id.rightColum;
            LinearLayoutCompat secondTab = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (secondTab == null) {
                break missingId;
            }

            return new TwoColumnBinding((ConstraintLayout) rootView, firstTab, secondTab);
        }
        // For example, with no rightColum child, id is R.id.rightColum and the thrown message
        // names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
