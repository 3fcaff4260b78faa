/*
 * Inflates a screen built around a TabLayout, a ViewPager2, a RecyclerView and a CreditButtonV3,
 * with two included layouts wrapped in TextRowBinding and ContainerLabelBinding. inflate runs nine
 * required lookups as nested null checks, storing each id in i first. The first missing child in
 * ascending id order is therefore the one named by the single throw. The root is returned
 * unattached, and the caller adds it to a container.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;
import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding implements ViewBinding{

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * Nested binding over the included child 2131232034, created by ContainerLabelBinding.bind;
     * its inner views are reached through it.
     */
    @NonNull
    public final ContainerLabelBinding footerBinding;

    @NonNull
    public final TextRowBinding headerBinding;

    @NonNull
    public final CreditButtonV3 creditButton;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Called only after every lookup succeeded; the frame, linear and scroll containers are passed
     * in alongside the exposed views, in lookup order.
     */
    private TabPagerBinding(@NonNull ConstraintLayout rootLayout, @NonNull CreditButtonV3 creditButton,
                            @NonNull TextRowBinding headerBinding,
                            @NonNull ContainerLabelBinding footerBinding, @NonNull ViewPager2 viewPager, @NonNull TabLayout tabLayout,
                            @NonNull RecyclerView recyclerView, @NonNull FrameLayout frameContainer,
                            @NonNull LinearLayout linearContainer, @NonNull ScrollView scrollView) {
        this.rootLayout = rootLayout;
        this.creditButton = creditButton;
        this.headerBinding = headerBinding;
        this.footerBinding = footerBinding;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        View view = inflater.inflate(2131427451, parent, false);
        int i = 2131231677;
        // The cast requires the view under 2131231677 to be a CreditButtonV3 or a subclass of it;
        // a different widget fails with ClassCastException.
        CreditButtonV3 creditButton = (CreditButtonV3) ViewBindings.findChildViewById(view, 2131231677);
        if (creditButton != null) {
            i = 2131231837;
            View headerView = ViewBindings.findChildViewById(view, 2131231837);
            if (headerView != null) {
                // Bound as soon as it is found, before i moves on, so an exception from
                // TextRowBinding.bind escapes directly instead of reaching the shared throw.
                TextRowBinding headerBinding = TextRowBinding.bind(headerView);
                i = 2131232034;
                View footerView = ViewBindings.findChildViewById(view, 2131232034);
                if (footerView != null) {
                    ContainerLabelBinding footerBinding = ContainerLabelBinding.bind(footerView);
                    i = 2131232072;
                    // ViewPager2 and TabLayout are only located here; no link between the tabs and
                    // the pager's pages is set up in this method.
                    ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, 2131232072);
                    if (viewPager != null) {
                        i = 2131232076;
                        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, 2131232076);
                        if (tabLayout != null) {
                            i = 2131232397;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131232397);
                            if (recyclerView != null) {
                                i = 2131232398;
                                FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(view, 2131232398);
                                if (frameContainer != null) {
                                    i = 2131232529;
                                    LinearLayout linearContainer = (LinearLayout) ViewBindings.findChildViewById(view, 2131232529);
                                    if (linearContainer != null) {
                                        i = 2131232620;
                                        // ScrollView is the last lookup; only when it is also
                                        // present does control reach the constructor.
                                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, 2131232620);
                                        if (scrollView != null) {
                                            return new TabPagerBinding((ConstraintLayout) view, creditButton, headerBinding, footerBinding, viewPager, tabLayout, recyclerView, frameContainer, linearContainer, scrollView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a null lookup. For example, with the pager missing, three lookups
        // succeeded, and the message names 2131232072.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
