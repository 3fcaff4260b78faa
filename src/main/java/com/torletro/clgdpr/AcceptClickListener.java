/*
 * Handles the accept button on the consent screen. If the required checkbox is unticked, it shows
 * the policy dialog instead of going on. Otherwise it records the outcome in the GDPRHandler
 * preferences, notifies GDPRHandler.listener and closes the activity. Whether the click counts as
 * an acceptance or a pass is read from the visibility of the policy text, which the activity sets
 * from the kREQUIRE_USER_ACCEPT extra.
 */
package com.torletro.clgdpr;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torletro.videoaddesigner.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AcceptClickListener implements View.OnClickListener {
    public final GDPRConfirmActivity activity;
    public final CheckBox checkBox;
    /**
     * True when the user must tick the checkbox before accepting; the activity hides the checkbox
     * when this is false.
     */
    public final boolean acceptRequired;

    public AcceptClickListener(GDPRConfirmActivity activity, CheckBox checkBox, boolean acceptRequired) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.acceptRequired = acceptRequired;
    }

    @Override
    public final void onClick(View view) {
        // The dialog blocks the click only when all three conditions hold, so a layout without the
        // checkbox, or a screen where acceptance is optional, goes straight to the else branch.
        if (this.checkBox != null && !this.checkBox.isChecked() && this.acceptRequired) {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
            Bundle arguments = new Bundle();
            // Passes the activity's custom dialog layout id; a value of 0 lets the dialog fall
            // back to its default layout.
            arguments.putInt("layoutId", this.activity.dialogLayoutId);
            dialog.setArguments(arguments);
            dialog.show(this.activity.getFragmentManager(), "GDPR Checkbox unchecked");
        } else {
            // Disabled so that repeated taps cannot run the save-and-finish path again while the
            // activity closes.
            view.setEnabled(false);
            // With no policy view in the layout, the click counts as an acceptance.
            Boolean accepted = Boolean.TRUE;
            TextView policyView = (TextView) this.activity.findViewById(R.id.cl_gdpr_policy);
            if (policyView != null) {
                accepted = policyView.getVisibility() == View.VISIBLE;
            }

            Log.d("[GDPRConfirmActivity]", (accepted ? "Accept" : "Pass") + " the GDPR privacy policy");
            if (accepted) {
                SharedPreferences preferences = this.activity.getSharedPreferences(GDPRHandler.PREFS_NAME, 0);
                preferences.edit().putBoolean("CL_IS_GDPR_PRIVACY_POLICY_ACCEPTED", true).apply();
                preferences.edit().putBoolean("CL_IS_GDPR_PRIVACY_POLICY_CHANGED", false).apply();
                // Only the first acceptance stores the current date, formatted as yyyy/MM/dd in
                // the US locale; later acceptances keep the stored value.
                if (preferences.getString("CL_PRIVACY_POLICY_LAST_MODIFIED", "").equals("")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                    Calendar calendar = Calendar.getInstance();
                    preferences.edit().putString("CL_PRIVACY_POLICY_LAST_MODIFIED", dateFormat.format(calendar.getTime())).apply();
                    Log.d(GDPRHandler.TAG + "[acceptGDPR]", "Update localModified to now: " + preferences.getString("CL_PRIVACY_POLICY_LAST_MODIFIED", ""));
                }

                // finish() is requested before onPass, so the listener runs while this screen is
                // already closing.
                if (GDPRHandler.listener != null) {
                    this.activity.finish();
                    GDPRHandler.listener.onPass();
                }
            } else {
                SharedPreferences preferences = this.activity.getSharedPreferences(GDPRHandler.PREFS_NAME, 0);
                // A pass does not mark the policy accepted; it only clears the first-launch flag.
                preferences.edit().putBoolean("CL_IS_GDPR_FIRST_LAUNCH", false).apply();
                if (GDPRHandler.listener != null) {
                    this.activity.finish();
                    GDPRHandler.listener.onPass();
                }
            }

            // Reached from both branches, including when no listener is registered, so the screen
            // closes either way.
            this.activity.finish();
        }
    }
}
