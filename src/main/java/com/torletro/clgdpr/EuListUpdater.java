/*
 * Fetches the EU country list on a background thread from a stage or production endpoint, chosen
 * by GDPRHandler.useStageServer, and stores the result in GDPRHandler.preferences. The request
 * runs synchronously through the shared GDPRHandler.httpClient, so run has to execute off the main
 * thread, which starting this Thread does. A thrown call or any status other than 200 ends the run
 * with nothing stored. On success the JSON body can update the stored list and the next refresh
 * time separately, and either key may be absent.
 */
package com.torletro.clgdpr;

import okhttp3.Request;
import okhttp3.Response;

import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;

public class EuListUpdater extends Thread {
    @Override
    public final void run() {
        String url;
        if (GDPRHandler.useStageServer) {
            url = "https://stage2.torletro.com/prog/ap/eu-country.txt";
        }
        else {
            url = "https://privacy.torletro.com/prog/ap/eu-country.txt";
        }
        Log.d(GDPRHandler.TAG + "[updateEUListIfNeeded]", "url: ".concat(url));
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        final Request request = requestBuilder.build();
        Response response;
        try {
            response = GDPRHandler.httpClient.newCall(request).execute();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            response = null;
        }
        // A null response here means the call threw; a non-null one with another status is closed
        // before returning.
        if (response == null || response.code() != 200) {
            if (response != null) {
                response.close();
            }
            return;
        }
        Log.d(GDPRHandler.TAG + "[updateEUListIfNeeded]", "Get EU list successfully");
        try {
            final String body = response.body().string();
            if (!GDPRHandler.isEmpty(body)) {
                final JSONObject jsonObject = new JSONObject(body);
                if (jsonObject.has("CoutryList")) {
                    Log.d(GDPRHandler.TAG + "[updateEUListIfNeeded]", "Update EU list:" + jsonObject.getString("CoutryList"));
                    final String countryList = jsonObject.getString("CoutryList");
                    GDPRHandler.preferences.edit().putString("CL_EU_LIST", countryList).apply();
                }
                if (jsonObject.has("RefreshDays")) {
                    Log.d(GDPRHandler.TAG + "[updateEUListIfNeeded]", "Update EU list after " + jsonObject.getInt("RefreshDays") + " days");
                    // RefreshDays is turned into milliseconds and added to the current time; for
                    // example 7 days gives 7 * 86400000 = 604800000 ms ahead. The L suffix makes
                    // the product a long, so large day counts do not overflow int.
                    final long nextRefreshTime = jsonObject.getInt("RefreshDays") * 86400000L + GDPRHandler.now().getTimeInMillis();
                    GDPRHandler.preferences.edit().putLong("CL_EU_LIST_NEXT_REFRESH_TIME", nextRefreshTime).apply();
                }
            }
        }
        catch (Exception ex) {
            // Malformed JSON, a wrong value type or a failed body read is only logged, and any
            // write already applied earlier in this run is kept.
            ex.printStackTrace();
        }
    }
}
