/*
 * Inflates a layout whose root and four looked-up children are all LinearLayouts and exposes them
 * as public fields. inflate checks the children one after another with nested null checks and no
 * labeled block: the first missing one skips every remaining check and falls through to the
 * exception, which names it by resource name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


public final class TabBarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout firstTab;

    @NonNull
    public final LinearLayout secondTab;

    @NonNull
    public final LinearLayout thirdTab;

    @NonNull
    public final LinearLayout fourthTab;

    private TabBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout firstTab,
            @NonNull LinearLayout secondTab, @NonNull LinearLayout thirdTab,
            @NonNull LinearLayout fourthTab) {
        this.rootView = rootView;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = thirdTab;
        this.fourthTab = fourthTab;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TabBarBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is accepted, so the root is inflated standalone and the caller attaches it.
        View rootView = inflater.inflate(2131427356, null, false);
        // id starts at firstTab's id and is advanced before each later lookup; if thirdTab is
        // missing, id is still thirdTab's id when the exception is built.
        int id = 2131231046;
        LinearLayout firstTab = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131231046);
        if (firstTab != null) {
            id = 2131231050;
            LinearLayout secondTab = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131231050);
            if (secondTab != null) {
                id = 2131231054;
                LinearLayout thirdTab = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131231054);
                if (thirdTab != null) {
                    id = 2131231108;
                    LinearLayout fourthTab = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131231108);
                    if (fourthTab != null) {
                        return new TabBarBinding((LinearLayout) rootView, firstTab, secondTab, thirdTab,
                                fourthTab);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
