/*
 * Responds to the decline button by showing PrivacyPolicyDialog with the activity's custom dialog
 * layout id; nothing is saved and the activity stays open.
 */
package com.torletro.clgdpr;

import android.os.Bundle;
import android.view.View;

public class DeclineClickListener implements View.OnClickListener {
    public final GDPRConfirmActivity activity;

    public DeclineClickListener(GDPRConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("layoutId", this.activity.dialogLayoutId);
        dialog.setArguments(arguments);
        // The tag only names the fragment inside the fragment manager.
        dialog.show(this.activity.getFragmentManager(), "GDPR declined");
    }
}
