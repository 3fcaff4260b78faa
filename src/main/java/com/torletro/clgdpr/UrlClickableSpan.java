/*
 * Click handler for links in PrivacyPolicyDialog. With a connected active network it opens
 * GDPRWebActivity with the link's URL in the kPRIVACY_POLICY_URL extra; otherwise it shows an
 * error alert. The dialog's activity is the context for both.
 */
package com.torletro.clgdpr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import com.torletro.videoaddesigner.R;

public class UrlClickableSpan extends ClickableSpan {
    public final PrivacyPolicyDialog dialog;
    public final URLSpan span;

    public UrlClickableSpan(PrivacyPolicyDialog dialog, URLSpan span) {
        this.dialog = dialog;
        this.span = span;
    }

    @Override
    public final void onClick(View view) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.dialog.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo;
        // A missing connectivity service is treated the same as having no network.
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetworkInfo = null;
        }

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            Intent intent = new Intent(this.dialog.getActivity(), GDPRWebActivity.class);
            intent.putExtra("kPRIVACY_POLICY_URL", this.span.getURL());
            this.dialog.getActivity().startActivity(intent);
        } else {
            // The OK button has no listener, so it only closes the alert.
            new AlertDialog.Builder(this.dialog.getActivity()).setMessage(R.string.cl_gdpr_PowerDirector_GDPR_error_message).setPositiveButton(R.string.cl_gdpr_ok, null).show();
        }

        Log.d("[makeLinkClickable]", "in");
    }
}
