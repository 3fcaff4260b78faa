/*
 * Makes a link span open its URL inside GDPRWebActivity, passing it as the kPRIVACY_POLICY_URL
 * extra, but only when the device reports a connected active network. Without a connection it
 * shows an alert dialog instead. That dialog's single positive button has no listener, so tapping
 * it only dismisses the dialog.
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

public class PolicyLinkSpan extends ClickableSpan {
    public final GDPRConfirmActivity activity;
    public final URLSpan span;

    public PolicyLinkSpan(final GDPRConfirmActivity activity, final URLSpan span) {
        super();
        this.activity = activity;
        this.span = span;
    }

    @Override
    public final void onClick(final View view) {
        int style = GDPRConfirmActivity.unset;
        final GDPRConfirmActivity activity = this.activity;
        // A null connectivity service is handled the same way as having no active network, so it
        // falls through to the offline dialog.
        final Object systemService = activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        if (systemService != null) {
            networkInfo = ((ConnectivityManager)systemService).getActiveNetworkInfo();
        }
        else {
            networkInfo = null;
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            final Intent intent = new Intent((Context)activity, (Class)GDPRWebActivity.class);
            intent.putExtra("kPRIVACY_POLICY_URL", this.span.getURL());
            activity.startActivity(intent);
        }
        else {
            final AlertDialog.Builder builder = new AlertDialog.Builder((Context)activity);
            builder.setMessage(2131756481);
            builder.setPositiveButton(2131756484, null);
            builder.show();
        }
        Log.d("[makeLinkClickable]", "in");
    }
}
