/*
 * Click handler that dismisses the DialogFragmentHost it was built with; both branches call
 * dismiss, so the variant value leaves the behaviour unchanged.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;

public final class FragmentDismissClickListener implements View.OnClickListener {
    /**
     * The single target of every click, fixed at construction.
     */
    public final DialogFragmentHost host;
    public final int variant;

    public FragmentDismissClickListener(DialogFragmentHost host, int i) {
        this.variant = i;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialogFragmentHost host = this.host;
        switch (this.variant) {
            case 0:
                host.dismiss();
                break;
            default:
                host.dismiss();
                break;
        }
    }
}
