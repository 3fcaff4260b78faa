/*
 * Checks on a background thread whether the privacy policy has changed by requesting policy info
 * from a stage or production endpoint, optionally narrowed to one product, through the shared
 * GDPRHandler.httpClient. A 200 response with a non-empty JSON body can update two independent
 * things in GDPRHandler.preferences. The first is the stored last-modified date, which raises a
 * changed flag when the server's date is newer. The second is the next refresh time. Any other
 * status or a thrown IOException stores nothing, and a parse error keeps only the writes made
 * before it.
 */
package com.torletro.clgdpr;

import okhttp3.Request;
import okhttp3.Response;

import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PrivacyPolicyUpdater extends Thread
{
    public final String product;

    public PrivacyPolicyUpdater(final String product, final boolean flag) {
        super();
        this.product = product;
    }

    @Override
    public final void run() {
        String url;
        if (GDPRHandler.useStageServer) {
            url = "https://stage2.torletro.com/prog/ap/privacy-policy.jsp";
        }
        else {
            url = "https://privacy.torletro.com/prog/ap/privacy-policy.jsp";
        }
        final String product = this.product;
        // The product is added as a Product query parameter only when it is non-empty; for
        // example, a product of abc makes the URL end in ?Product=abc.
        if (!GDPRHandler.isEmpty(product)) {
            url = url.concat("?Product=" + product);
        }
        Log.d(GDPRHandler.TAG + "[updatePrivacyIfNeeded]", "url: " + url);
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        final Request request = requestBuilder.build();
        Log.d(GDPRHandler.TAG + "[updatePrivacyIfNeeded]", "send request");
        Response response;
        try {
            response = GDPRHandler.httpClient.newCall(request).execute();
            Log.d(GDPRHandler.TAG + "[updatePrivacyIfNeeded]", "get response: " + response.code());
        }
        catch (IOException ex) {
            ex.printStackTrace();
            Log.d(GDPRHandler.TAG + "[updatePrivacyIfNeeded]", "get response: " + ex.getMessage());
            response = null;
        }
        if (response == null || response.code() != 200) {
            if (response != null) {
                response.close();
            }
            return;
        }
        Log.d(GDPRHandler.TAG + "[updatePrivacyIfNeeded]", "Get privacy policy info successfully");
        try {
            final String body = response.body().string();
            if (!GDPRHandler.isEmpty(body)) {
                final JSONObject jsonObject = new JSONObject(body);
                if (jsonObject.has("LastModifiedDate")) {
                    Log.d(GDPRHandler.TAG + "[updatePrivacyIfNeeded]", "Update privacy policy info:" + jsonObject.getString("LastModifiedDate"));
                    // Dates use a year/month/day pattern with Locale.US, so parsing does not
                    // depend on the device locale; the server and the stored value must both use
                    // this pattern.
                    final DateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                    final String lastModified = jsonObject.getString("LastModifiedDate");
                    final Date lastModifiedDate = format.parse(lastModified);
                    final String storedValue = GDPRHandler.preferences.getString("CL_PRIVACY_POLICY_LAST_MODIFIED", "");
                    Date storedDate = null;
                    // An empty stored value means no date has been saved yet, so storedDate stays
                    // null and the policy counts as changed.
                    if (!GDPRHandler.isEmpty(storedValue)) {
                        storedDate = format.parse(storedValue);
                    }
                    // This flag is only ever set to true here and never cleared. A server date
                    // that is the same or older leaves the flag as it is. The new date is saved
                    // either way, so the next comparison is made against the latest server value.
                    if (storedDate == null || storedDate.before(lastModifiedDate)) {
                        GDPRHandler.preferences.edit().putBoolean("CL_IS_GDPR_PRIVACY_POLICY_CHANGED", true).apply();
                    }
                    GDPRHandler.preferences.edit().putString("CL_PRIVACY_POLICY_LAST_MODIFIED", lastModified).apply();
                }
                if (jsonObject.has("RefreshDays")) {
                    Log.d(GDPRHandler.TAG + "[updatePrivacyIfNeeded]", "Update privacy policy info after " + jsonObject.getInt("RefreshDays") + " days");
                    // For example, 30 refresh days gives 30 * 86400000 = 2592000000 ms, which is
                    // beyond int range, so the long literal is needed to keep the product from
                    // overflowing.
                    final long nextRefreshTime = jsonObject.getInt("RefreshDays") * 86400000L + GDPRHandler.now().getTimeInMillis();
                    GDPRHandler.preferences.edit().putLong("CL_PRIVACY_POLICY_NEXT_REFRESH_TIME", nextRefreshTime).apply();
                }
            }
        }
        catch (Exception ex) {
            // A bad date string, malformed JSON or a wrong value type stops processing here with
            // only a stack trace, and writes applied before the failure remain.
            ex.printStackTrace();
        }
    }
}
