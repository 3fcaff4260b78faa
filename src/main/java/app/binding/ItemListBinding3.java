/*
 * Inflates a layout with four included sub-layouts and seven plain children, turning each include
 * into a TextToolSizeBinding through DataBindingUtil as soon as it is found. inflate walks eleven
 * lookups in a fixed nested order; a null at any step drops out of the labeled block, and the
 * recorded id becomes part of the exception message. Because each include is bound inside the
 * chain, bindings created before a later missing view are never returned when the exception is
 * thrown.
 */
package app.binding;

import com.torletro.videoaddesigner.databinding.TextToolSizeBinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


/**
 * Binding for a list item with four action cards, each a TextToolSizeBinding built from an
 * included layout, plus icon, badge, separator, list and containers.
 */
public final class ItemListBinding3 implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextToolSizeBinding firstAction;

    @NonNull
    public final TextToolSizeBinding secondAction;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final View separator;

    @NonNull
    public final TextToolSizeBinding thirdAction;

    @NonNull
    public final TextToolSizeBinding fourthAction;
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConstraintLayout container;

    /**
     * Parameters follow lookup order with renaming: first and action1 become firstAction and
     * secondAction, while second and action12 become thirdAction and fourthAction.
     */
    private ItemListBinding3(@NonNull ConstraintLayout root, @NonNull ImageView icon,
                             @NonNull TextToolSizeBinding first, @NonNull TextToolSizeBinding action1,
                             @NonNull ImageView badge, @NonNull View separator,
                             @NonNull ConstraintLayout startEnd, @NonNull TextToolSizeBinding second,
                             @NonNull TextToolSizeBinding action12, @NonNull ConstraintLayout actions,
                             @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout container) {
        this.root = root;
        this.icon = icon;
        this.firstAction = first;
        this.secondAction = action1;
        this.badge = badge;
        this.separator = separator;
        this.thirdAction = second;
        this.fourthAction = action12;
        this.recyclerView = recyclerView;
        this.container = container;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemListBinding3 inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent) {
        // Inflated detached from parent; the include views below are already part of this inflated
        // tree when they are searched for.
        View view = inflater.inflate(2131427436, parent, false);
        int id;
        missingId:
        {
            id = 2131230942;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
            if (icon != null) {
                id = 2131231226;
                // Include views are fetched as plain View because an include tag's id is applied
                // to the included layout's root; DataBindingUtil.bind then builds the typed
                // binding from that root.
                View first = ViewBindings.findChildViewById(view, 2131231226);
                if (first != null) {
                    // Unused reads; they make sure these classes are initialized first.
                    int flags = CalloutCardDataBinding.DEFAULT_VALUE;
                    DataBindingComponent mapper = androidx.databinding.DataBindingUtil.getDefaultComponent();
                    // bind runs on the included root only after its null check; the cast assumes
                    // the included layout is the one TextToolSizeBinding is generated for,
                    // otherwise ClassCastException is thrown.
                    TextToolSizeBinding firstAction = (TextToolSizeBinding) androidx.databinding.DataBindingUtil.bind(first);
                    id = 2131231777;
                    View action1 = ViewBindings.findChildViewById(view, 2131231777);
                    if (action1 != null) {
                        // The second include is bound right after its own null check and before
                        // the badge lookup, so binding order follows lookup order.
                        TextToolSizeBinding secondAction = (TextToolSizeBinding) androidx.databinding.DataBindingUtil.bind(action1);
                        id = 2131232525;
                        ImageView badge = (ImageView) ViewBindings.findChildViewById(view, 2131232525);
                        if (badge != null) {
                            id = 2131232705;
                            View separator = ViewBindings.findChildViewById(view, 2131232705);
                            if (separator != null) {
                                id = 2131232716;
                                // startEnd is a required ConstraintLayout; its absence fails
                                // inflation just like a missing include.
                                ConstraintLayout startEnd = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232716);
                                if (startEnd != null) {
                                    id = 2131232885;
                                    View second = ViewBindings.findChildViewById(view, 2131232885);
                                    // Each include view is checked for null before binding, so
                                    // ViewDataBinding.a is never handed a missing view.
                                    if (second != null) {
                                        TextToolSizeBinding thirdAction = (TextToolSizeBinding) androidx.databinding.DataBindingUtil.bind(second);
                                        id = 2131232988;
                                        View action12 = ViewBindings.findChildViewById(view, 2131232988);
                                        if (action12 != null) {
                                            TextToolSizeBinding fourthAction = (TextToolSizeBinding) androidx.databinding.DataBindingUtil.bind(action12);
                                            id = 2131233033;
                                            ConstraintLayout actions = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233033);
                                            if (actions != null) {
                                                id = 2131233037;
                                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131233037);
                                                if (recyclerView != null) {
                                                    id = 2131233053;
                                                    ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233053);
                                                    if (container != null) {
                                                        // All eleven lookups passed; the four bindings and
                                                        // seven views go to the constructor in the same
                                                        // order they were found.
                                                        return new ItemListBinding3((ConstraintLayout) view, icon,
                                                                firstAction, secondAction, badge, separator, startEnd,
                                                                thirdAction, fourthAction, actions, recyclerView, container);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control reaches here only by falling out of the block; e.g. if the third include is
        // absent, id still holds its id from the assignment just before that lookup, although the
        // first two includes were already bound.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
