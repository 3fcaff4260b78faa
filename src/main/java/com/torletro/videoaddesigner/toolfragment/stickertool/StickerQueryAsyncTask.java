/*
 * Background task that fetches the sticker content list from the template server with an HTTPS
 * POST, parses the JSON with Gson into a FontContentList and returns it wrapped in a
 * FontQueryResult for the callback given to the constructor. doInBackground calls
 * workStickerQuery, which asks for items 1 to 100 and, when totalCount is larger, for the rest in
 * a second request whose items are appended. Any ETag must be set through setETag before the task
 * runs, because connectToServer sends it as If-None-Match. A 304 reply becomes
 * ServerNotModifiedException, and every failure is returned inside the result instead of being
 * thrown.
 */
package com.torletro.videoaddesigner.toolfragment.stickertool;

import android.net.Uri;

import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkAsyncTask;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.torletro.videoaddesigner.templatexml.network.ServerNotModifiedException;
import app.background.LocaleUtils;
import app.background.CrashReporter;
import com.torletro.videoaddesigner.util.NetworkDomain;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import static com.torletro.videoaddesigner.templatexml.network.NetworkUtils.convertStreamToString;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class StickerQueryAsyncTask extends APPTemplateNetworkAsyncTask {
    private static final String HEADER_KEY_E_TAG = "ETag";
    private static final String PARAM_KEY_PRODUCT = "product";
    private static final String PARAM_KEY_VERSION = "version";
    private static final String PARAM_KEY_VERSION_TYPE = "versionType";
    private static final String PARAM_KEY_PLATFORM = "platform";
    private static final String PARAM_KEY_TYPE = "type";
    private static final String PARAM_KEY_LANG = "lang";
    private static final String PARAM_KEY_CONTENT_VER = "contentVer";
    private static final String PARAM_KEY_S_INDEX = "sindex";
    private static final String PARAM_KEY_E_INDEX = "eindex";

    private static final String VALUE_PRODUCT = "AdDirector for Android";
    private static final String VALUE_VERSION = "1.0";
    private static final String VALUE_VERSION_TYPE = "Deluxe";
    private static final String VALUE_PLATFORM = "Android";
    private static final String VALUE_TYPE = "sticker";
    private static final String VALUE_CONTENT_VER = "2.0";

    /**
     * Sent as If-None-Match on each request; it stays null unless setETag is called before the
     * task runs.
     */
    private String eTag;

    public StickerQueryAsyncTask(APPTemplateNetworkCallback<FontQueryResult> callback) {
        this.callback = callback;
    }

    private HttpsURLConnection connectToServer(Uri uri) throws IOException {
        URL url = new URL(uri.toString());
        // The cast assumes the template domain is an https URL, and the connection is wrapped for
        // network performance monitoring before use.
        HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        // The connect timeout is 10000 ms, and no read timeout is set here.
        urlConnection.setConnectTimeout(10000);

        // Setup method POST
        urlConnection.setRequestMethod("POST");

        // Setup header If-None-Match
        urlConnection.setRequestProperty("If-None-Match", eTag);

        // Connect
        urlConnection.connect();

        return urlConnection;
    }

    /**
     * For example, (101, 250) gives
     * .../getContentList?product=...&type=sticker&lang=<locale>&contentVer=2.0&sindex=101&eindex=250,
     * so the list returned can differ with the device locale.
     */
    private Uri getContentListUri(int startIndex, int endIndex) {
        return Uri.parse(new NetworkDomain().getTemplateDomain() + "getContentList").buildUpon()
                .appendQueryParameter(PARAM_KEY_PRODUCT, VALUE_PRODUCT)
                .appendQueryParameter(PARAM_KEY_VERSION, VALUE_VERSION)
                .appendQueryParameter(PARAM_KEY_VERSION_TYPE, VALUE_VERSION_TYPE)
                .appendQueryParameter(PARAM_KEY_PLATFORM, VALUE_PLATFORM)
                .appendQueryParameter(PARAM_KEY_TYPE, VALUE_TYPE)
                .appendQueryParameter(PARAM_KEY_LANG, LocaleUtils.localeTag())
                .appendQueryParameter(PARAM_KEY_CONTENT_VER, VALUE_CONTENT_VER)
                .appendQueryParameter(PARAM_KEY_S_INDEX, String.valueOf(startIndex))
                .appendQueryParameter(PARAM_KEY_E_INDEX, String.valueOf(endIndex))
                .build();
    }

    /**
     * Returns one page of results, with the response ETag copied onto it. A non-200 code throws an
     * IOException inside the try, so the catch sees it with responseCode already set: 304 is
     * turned into ServerNotModifiedException without being reported, and other failures are logged
     * with URL and code, recorded, then rethrown. If the connection fails before any reply,
     * responseCode stays -1 in the log.
     */
    private FontContentList getStickerQueryResponse(int startIndex, int endIndex) throws Exception {
        HttpsURLConnection urlConnection = null;
        InputStream inputStream = null;
        int responseCode = -1;
        FontContentList templateQueryResponseStream = null;
        try {
            urlConnection = connectToServer(getContentListUri(startIndex, endIndex));
            responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Get InputStream from URL connection
                inputStream = urlConnection.getInputStream();

                // Progress is published once before the body is read and again after it has been
                // read into a string.
                publishProgress(1, 0);
                if (inputStream != null) {
                    String jsonMessage = convertStreamToString(inputStream);
                    publishProgress(3, 100);
                    Gson gson = new Gson();
                    templateQueryResponseStream = gson.fromJson(jsonMessage, FontContentList.class);
                    // The server ETag is kept on the result so it can be sent back later as
                    // If-None-Match.
                    templateQueryResponseStream.eTag = urlConnection.getHeaderField(HEADER_KEY_E_TAG);
                }
            } else {
                throw new IOException("HTTP error code: " + responseCode);
            }
        } catch (Exception ex) {
            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                throw new ServerNotModifiedException();
            } else {
                String url = "null";
                if (urlConnection != null && urlConnection.getURL() != null) {
                    url = urlConnection.getURL().toString();
                }
                CrashReporter.logMessage("StickerQueryAsyncTask: " + url + "(" + responseCode + ")");
                CrashReporter.recordException(ex);
                throw ex;
            }
        } finally {
            // The stream and connection are released on every path, including the rethrow from the
            // catch.
            if (inputStream != null) {
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return templateQueryResponseStream;
    }

    /**
     * Makes at most two requests. With totalCount 250, the first call covers 1 to 100, the second
     * asks for 101 to 250, and its contentList is appended to the first. A totalCount of 100 or
     * less needs one call. Any exception, including ServerNotModifiedException, becomes an error
     * FontQueryResult.
     */
    private FontQueryResult workStickerQuery() {
        try {
            FontContentList queryResponse = getStickerQueryResponse(1, 100);
            if (100 < queryResponse.totalCount) {
                FontContentList queryResponse2ndPart = getStickerQueryResponse(101, queryResponse.totalCount);
                queryResponse.contentList.addAll(queryResponse2ndPart.contentList);
            }
            return new FontQueryResult(queryResponse);
        } catch (Exception ex) {
            return new FontQueryResult(ex);
        }
    }

    @Override
    protected FontQueryResult doInBackground(Void... params) {
        // A task cancelled before it starts returns null instead of a FontQueryResult.
        if (isCancelled())
            return null;
        else
            return workStickerQuery();
    }

    /**
     * Setter for the HTTP ETag
     *
     * @param eTag HTTP e-tag String.
     */
    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
