/*
 * Builds and sends one HTTPS GET request per task instance to one of three server paths under the
 * domain from NetworkDomain: a default photo page, a search page, or a download-tracking call for
 * a photo id. The caller sets the service name and any page, query or photo id through the setters
 * before the task runs. doInBackground then reads those fields on the worker thread and dispatches
 * to the matching work method. Each work method calls a fetch method that builds the Uri, requires
 * HTTP 200, reads the body and parses it with Gson (or keeps it as raw text for tracking), then
 * wraps either the value or the thrown exception in a FontQueryResult.
 */
package com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork;

import android.net.Uri;
import android.util.Log;

import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkAsyncTask;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;
import com.torletro.videoaddesigner.templatexml.network.ServerNotModifiedException;
import com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.Data.UnsplashResponse;
import app.background.LocaleUtils;
import app.background.CrashReporter;
import com.torletro.videoaddesigner.util.NetworkDomain;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import static com.torletro.videoaddesigner.templatexml.network.NetworkUtils.convertStreamToString;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Each instance issues one of three GET calls to the Unsplash endpoint on networkDomain, chosen by
 * the service name. The outcome goes to the callback as a FontQueryResult that wraps
 * either the response or the exception.
 */
public class UnsplashAsyncTask extends APPTemplateNetworkAsyncTask {

    /**
     * Paths appended to the domain string from NetworkDomain; each pairs with one fetch method and
     * one service name in doInBackground.
     */
    private static final String UNSPLASH_DEFAULT_URL = "/unsplashdefault";
    private static final String UNSPLASH_SEARCH_URL = "/unsplashsearch";
    private static final String UNSPLASH_TRACK_DOWNLOAD_URL = "/unsplashtrackphoto";

    /**
     * Query parameter names; every request carries lang, platform, product, version and
     * versiontype, and the other four are added only by the request that needs them.
     */
    private static final String PARAM_KEY_LANG = "lang";
    private static final String PARAM_KEY_PLATFORM = "platform";
    private static final String PARAM_KEY_PRODUCT = "product";
    private static final String PARAM_KEY_VERSION = "version";
    private static final String PARAM_KEY_VERSION_TYPE = "versiontype";
    private static final String PARAM_KEY_PAGE = "page";
    private static final String PARAM_KEY_PER_PAGE = "per_page";
    private static final String PARAM_KEY_QUERY = "query";
    private static final String PARAM_KEY_ID = "id";

    /**
     * Constant values for the identity parameters, sent unchanged on all three requests.
     */
    private static final String VALUE_PLATFORM = "Android";
    private static final String VALUE_PRODUCT = "AdDirector for Android";
    private static final String VALUE_VERSION = "1.0";
    private static final String VALUE_VERSION_TYPE = "Deluxe";

    /**
     * Static, so every instance shares one page size of 30; no setter changes it.
     */
    private static int perPage = 30;
    /**
     * Selects the request in doInBackground and must be set through setServerService before the
     * task runs; a name matching none of the three yields a null result.
     */
    private String service;
    /**
     * The empty default means a search run without setQuery sends query with an empty value.
     */
    private String query = "";
    /**
     * The empty default means a tracking call run without setPhotoId sends id with an empty value.
     */
    private String photoId = "";
    /**
     * Sent as page by both the default and search requests; starts at 1.
     */
    private int pageIndex = 1;

    private NetworkDomain networkDomain;

    /**
     * Only the domain helper and the callback are set here; service and the request fields come
     * from the setters.
     */
    public UnsplashAsyncTask(APPTemplateNetworkCallback<FontQueryResult> callback) {
        this.networkDomain = new NetworkDomain();
        this.callback = callback;
    }
    private UnsplashResponse getDefaultQueryResponse() throws Exception {
        HttpsURLConnection conn = null;
        InputStream is = null;
        int responeCode = -1;
        UnsplashResponse response = null;
        try {
            // Combines the instance page with the shared perPage, e.g. pageIndex 2 gives
            // page=2&per_page=30.
            Uri uri = getUnsplashDefaultDomainUri(pageIndex, perPage);
            Log.d("com.torletro.utility.Log", "getDefaultQueryResponse: " + uri);
            // The cast requires the domain to yield an https connection; otherwise the
            // ClassCastException is caught below, logged and rethrown like any other failure.
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(uri.toString()).openConnection());
            // Bounds only the connect phase, at 10000 ms.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.connect();
            responeCode = conn.getResponseCode();
            // Any status but 200 becomes an IOException handled by the catch below; responeCode
            // already holds the status at that point, which is how a 304 is told apart there.
            if (responeCode != HttpsURLConnection.HTTP_OK)
                throw new IOException("HTTP error code: " + responeCode);
            is = conn.getInputStream();
            // Progress is reported in two steps through the base class, once the stream is open
            // and once the body is read; what the two values mean is up to its progress handler.
            publishProgress(1, 0);
            if (is != null) {
                String resultString = convertStreamToString(is);
                publishProgress(3, 100);
                Gson gson = new Gson();
                // Gson returns null for an empty body, so response can be null even after HTTP
                // 200.
                response = gson.fromJson(resultString, UnsplashResponse.class);
            }
        } catch (Exception ex) {
            // responeCode stays -1 when the failure happens before a status is read, such as a
            // malformed URL or a connect timeout. A 304 is rethrown as ServerNotModifiedException
            // without reporting; any other failure is logged with URL and code, e.g.
            // "UnsplashAsyncTask: <url>(404)", and the original exception is rethrown.
            if (responeCode != HttpsURLConnection.HTTP_NOT_MODIFIED) {
                CrashReporter.logMessage("UnsplashAsyncTask: " + (conn != null && conn.getURL() != null ? conn.getURL().toString() : "null") + "(" + responeCode + ")");
                CrashReporter.recordException(ex);
                throw ex;
            } else {
                throw new ServerNotModifiedException();
            }
        } finally {
            // Runs on success and on failure; the stream is closed before the connection is
            // released.
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
    /**
     * Same flow as getDefaultQueryResponse; only the Uri differs, adding the query field.
     */
    private UnsplashResponse getSearchQueryResponse() throws Exception {
        HttpsURLConnection conn = null;
        InputStream is = null;
        int responeCode = -1;
        UnsplashResponse response = null;
        try {
            Uri uri = getUnsplashSearchDomainUri(pageIndex, perPage);
            Log.d("com.torletro.utility.Log", "getQueryResponse: pageIndex " + pageIndex);
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(uri.toString()).openConnection());
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.connect();
            responeCode = conn.getResponseCode();
            if (responeCode != HttpsURLConnection.HTTP_OK)
                throw new IOException("HTTP error code: " + responeCode);
            is = conn.getInputStream();
            publishProgress(1, 0);
            if (is != null) {
                String resultString = convertStreamToString(is);
                publishProgress(3, 100);
                Gson gson = new Gson();
                response = gson.fromJson(resultString, UnsplashResponse.class);
            }
        } catch (Exception ex) {
            if (responeCode != HttpsURLConnection.HTTP_NOT_MODIFIED) {
                CrashReporter.logMessage("UnsplashAsyncTask: " + (conn != null && conn.getURL() != null ? conn.getURL().toString() : "null") + "(" + responeCode + ")");
                CrashReporter.recordException(ex);
                throw ex;
            } else {
                throw new ServerNotModifiedException();
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
    /**
     * Same flow again, but the body is returned as raw text and never parsed.
     */
    private String getTrackDownloadQueryResponse() throws Exception {
        HttpsURLConnection conn = null;
        InputStream is = null;
        int responeCode = -1;
        String response = null;
        try {
            // Uses photoId and sends no page parameters.
            Uri uri = getUnsplashTrackDownloadDomainUri(photoId);
            Log.d("com.torletro.utility.Log", "getQueryResponse: id " + photoId);
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(uri.toString()).openConnection());
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.connect();
            responeCode = conn.getResponseCode();
            if (responeCode != HttpsURLConnection.HTTP_OK)
                throw new IOException("HTTP error code: " + responeCode);
            is = conn.getInputStream();
            publishProgress(1, 0);
            if (is != null) {
                response = convertStreamToString(is);
                publishProgress(3, 100);
            }
        } catch (Exception ex) {
            if (responeCode != HttpsURLConnection.HTTP_NOT_MODIFIED) {
                CrashReporter.logMessage("UnsplashAsyncTask: " + (conn != null && conn.getURL() != null ? conn.getURL().toString() : "null") + "(" + responeCode + ")");
                CrashReporter.recordException(ex);
                throw ex;
            } else {
                throw new ServerNotModifiedException();
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
    /**
     * Uri.Builder percent-encodes each value, so the spaces in the product name go out as %20; the
     * language code is read anew on every build.
     */
    private Uri getUnsplashDefaultDomainUri(int pageIndex, int perPage) {
        return Uri.parse(networkDomain.getUnsplashDomain() + UNSPLASH_DEFAULT_URL)
                .buildUpon()
                .appendQueryParameter(PARAM_KEY_LANG, LocaleUtils.getLanguageCode())
                .appendQueryParameter(PARAM_KEY_PLATFORM, VALUE_PLATFORM)
                .appendQueryParameter(PARAM_KEY_PRODUCT, VALUE_PRODUCT)
                .appendQueryParameter(PARAM_KEY_VERSION, VALUE_VERSION)
                .appendQueryParameter(PARAM_KEY_VERSION_TYPE, VALUE_VERSION_TYPE)
                .appendQueryParameter(PARAM_KEY_PAGE, String.valueOf(pageIndex))
                .appendQueryParameter(PARAM_KEY_PER_PAGE, String.valueOf(perPage))
                .build();
    }
    /**
     * Same parameters as the default Uri plus the encoded query, e.g. "red car" is sent as
     * query=red%20car.
     */
    private Uri getUnsplashSearchDomainUri(int pageIndex, int perPage) {
        return Uri.parse(networkDomain.getUnsplashDomain() + UNSPLASH_SEARCH_URL)
                .buildUpon()
                .appendQueryParameter(PARAM_KEY_LANG, LocaleUtils.getLanguageCode())
                .appendQueryParameter(PARAM_KEY_PLATFORM, VALUE_PLATFORM)
                .appendQueryParameter(PARAM_KEY_PRODUCT, VALUE_PRODUCT)
                .appendQueryParameter(PARAM_KEY_VERSION, VALUE_VERSION)
                .appendQueryParameter(PARAM_KEY_VERSION_TYPE, VALUE_VERSION_TYPE)
                .appendQueryParameter(PARAM_KEY_PAGE, String.valueOf(pageIndex))
                .appendQueryParameter(PARAM_KEY_PER_PAGE, String.valueOf(perPage))
                .appendQueryParameter(PARAM_KEY_QUERY, query)
                .build();
    }
    /**
     * Omits page and per_page and adds id instead.
     */
    private Uri getUnsplashTrackDownloadDomainUri(String id) {
        return Uri.parse(networkDomain.getUnsplashDomain() + UNSPLASH_TRACK_DOWNLOAD_URL)
                .buildUpon()
                .appendQueryParameter(PARAM_KEY_LANG, LocaleUtils.getLanguageCode())
                .appendQueryParameter(PARAM_KEY_PLATFORM, VALUE_PLATFORM)
                .appendQueryParameter(PARAM_KEY_PRODUCT, VALUE_PRODUCT)
                .appendQueryParameter(PARAM_KEY_VERSION, VALUE_VERSION)
                .appendQueryParameter(PARAM_KEY_VERSION_TYPE, VALUE_VERSION_TYPE)
                .appendQueryParameter(PARAM_KEY_ID, id)
                .build();
    }
    /**
     * Turns any exception, including ServerNotModifiedException, into a FontQueryResult, so
     * doInBackground never throws on a network failure and the callback receives the error.
     */
    private FontQueryResult workDefaultQuery() {
        FontQueryResult result;
        try {
            UnsplashResponse response = getDefaultQueryResponse();
            result = new FontQueryResult(response);
        } catch (Exception ex) {
            result = new FontQueryResult(ex);
        }
        return result;
    }
    /**
     * Same wrapping as workDefaultQuery, around the search fetch.
     */
    private FontQueryResult workSearchQuery() {
        FontQueryResult result;
        try {
            UnsplashResponse response = getSearchQueryResponse();
            result = new FontQueryResult(response);
        } catch (Exception ex) {
            result = new FontQueryResult(ex);
        }
        return result;
    }
    /**
     * Same wrapping, but the result holds the raw response text.
     */
    private FontQueryResult workTrackDownloadQuery() {
        FontQueryResult result;
        try {
            String response = getTrackDownloadQueryResponse();
            result = new FontQueryResult(response);
        } catch (Exception ex) {
            result = new FontQueryResult(ex);
        }
        return result;
    }
    @Override
    protected FontQueryResult doInBackground(Void... params) {
        FontQueryResult result = null;
        // A task cancelled before it starts returns null without making any request.
        if (!isCancelled()) {
            // The checks are separate ifs, but the three names differ, so at most one branch runs.
            if (service.equals("getUnsplashDefaultItems"))
                result = workDefaultQuery();
            if (service.equals("getUnsplashSearchItems"))
                result = workSearchQuery();
            if (service.equals("getUnsplashTrackDownload"))
                result = workTrackDownloadQuery();
        }
        return result;
    }
    /**
     * The setters write plain fields that doInBackground reads later on the worker thread, so call
     * them before execute.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
    public void setQuery(String query) {
        this.query = query;
    }
    public void setServerService(String service) {
        this.service = service;
    }
}
