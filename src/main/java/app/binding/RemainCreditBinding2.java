/*
 * Binds the remain_credit layout. inflate builds it with no parent, checks six children in order
 * and hands them to the private constructor, which keeps the close and info icons, the fragment
 * container and the RemainCreditView along with the root. The title text and its layout must also
 * exist for inflate to succeed. A missing child ends the lookups with a NullPointerException
 * naming its id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.credit.RemainCreditView;

public final class RemainCreditBinding2 implements ViewBinding {
    public final ImageView closeIcon;
    public final ImageView infoIcon;
    public final FragmentContainerView fragmentContainer;
    public final RemainCreditView remainCredit;
    public final ConstraintLayout root;

    /**
     * Parameter order must match the argument list at the end of inflate. titleText and
     * titleLayout are accepted but not stored.
     */
    private RemainCreditBinding2(@NonNull ConstraintLayout root,
            @NonNull ImageView closeIcon,
            @NonNull ImageView infoIcon,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull RemainCreditView remainCredit,
            @NonNull TextView titleText,
            @NonNull ConstraintLayout titleLayout) {
        this.root = root;
        this.closeIcon = closeIcon;
        this.infoIcon = infoIcon;
        this.fragmentContainer = fragmentContainer;
        this.remainCredit = remainCredit;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    public static RemainCreditBinding2 inflate(LayoutInflater inflater) {
        // With a null parent, no layout params are derived from a container, so the root's layout_
        // attributes apply only after the caller adds it with params.
        View rootView = inflater.inflate(R.layout.remain_credit, null, false);
        // On the first missing view, break out with its id and report it.
        int id;
        missingId: {
            id = R.id.closeIcon;
            ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.infoIcon;
            ImageView infoIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (infoIcon == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            // The casts assume each id has the matching type in the layout; a mismatch throws
            // ClassCastException rather than reaching the missing-view path.
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.remainCredit;
            RemainCreditView remainCredit = (RemainCreditView) ViewBindings.findChildViewById(rootView, id);
            if (remainCredit == null) {
                break missingId;
            }

            // The layout id is remainTitleText, while the local variable is named titleText.
            id = R.id.remainTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            ConstraintLayout titleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            // The root cast assumes remain_credit's top element is a ConstraintLayout.
            return new RemainCreditBinding2((ConstraintLayout) rootView, closeIcon, infoIcon, fragmentContainer, remainCredit, titleText, titleLayout);
        }
        // Reached only through a break, so id names the first absent child in check order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
