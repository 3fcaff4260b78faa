/*
 * Inflates a layout whose children mix plain views, two includes bound through
 * CalloutEditorBinding2.bind and one include bound through DataBindingUtil as a ListBinding.
 * inflate checks eight ids in nested order, converting each include to its binding immediately
 * after its null check. The three bindings, the list, the SeekBar and the controls container reach
 * the public fields; if any lookup fails, the id set just before it is resolved to a resource name
 * for the exception.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class PlayerControlsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final CalloutEditorBinding2 header;

    @NonNull
    public final ListBinding content;

    @NonNull
    public final CalloutEditorBinding2 footer;
    @NonNull
    public final RecyclerView recyclerView;

    public final SeekBar progressBar;

    @NonNull
    public final ConstraintLayout controls;

    /**
     * Parameter names are shifted from the fields: icon is stored as header, header as content,
     * and footer as footer.
     */
    private PlayerControlsBinding(@NonNull ConstraintLayout root, @NonNull ImageView button,
                                  @NonNull CalloutEditorBinding2 icon, @NonNull ListBinding header,
                                  @NonNull CalloutEditorBinding2 footer, @NonNull ConstraintLayout layout,
                                  @NonNull RecyclerView recyclerView,
                                  @NonNull SeekBar progressBar,
                                  @NonNull ConstraintLayout controls) {
        this.root = root;
        this.header = icon;
        this.content = header;
        this.footer = footer;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.controls = controls;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent) {
        View view = inflater.inflate(2131427543, parent, false);
        int id;
        missingId:
        {
            id = 2131230942;
            ImageView button = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
            if (button != null) {
                id = 2131230990;
                // This include is wrapped by CalloutEditorBinding2.bind and ends up in the header
                // field, although its binding local is called icon.
                View header = ViewBindings.findChildViewById(view, 2131230990);
                if (header != null) {
                    CalloutEditorBinding2 icon = CalloutEditorBinding2.bind(header);
                    id = 2131231238;
                    View footer = ViewBindings.findChildViewById(view, 2131231238);
                    if (footer != null) {
                        // Unused reads; they make sure these classes are initialized first.
                        int flags = ListBinding.DEFAULT_VALUE;
                        DataBindingComponent mapper = androidx.databinding.DataBindingUtil.getDefaultComponent();
                        // The view held in the local named footer is bound as a ListBinding and
                        // ends up in the content field; the cast assumes DataBindingUtil returns
                        // that type for this include.
                        ListBinding header2 = (ListBinding) androidx.databinding.DataBindingUtil.bind(footer);
                        id = 2131232243;
                        View footer2 = ViewBindings.findChildViewById(view, 2131232243);
                        if (footer2 != null) {
                            // A second, separate include gets its own CalloutEditorBinding2 and is
                            // stored as footer; both callout includes go through the same static
                            // bind method.
                            CalloutEditorBinding2 footer1 = CalloutEditorBinding2.bind(footer2);
                            id = 2131233033;
                            ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233033);
                            if (layout != null) {
                                id = 2131233037;
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131233037);
                                if (recyclerView != null) {
                                    id = 2131233213;
                                    // The SeekBar is the last lookup before the controls
                                    // container; if it is missing, the controls lookup never runs.
                                    SeekBar progressBar = (SeekBar) ViewBindings.findChildViewById(view, 2131233213);
                                    if (progressBar != null) {
                                        id = 2131233215;
                                        ConstraintLayout controls = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233215);
                                        if (controls != null) {
                                            return new PlayerControlsBinding((ConstraintLayout) view, button, icon, header2,
                                                    footer1, layout, recyclerView, progressBar, controls);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; e.g. with the list present but the SeekBar missing,
        // id names the SeekBar.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
