/*
 * Background task that refreshes the stored open-source font license. doInBackground calls
 * queryLicense, which GETs a URL list from baseUrl plus path with If-None-Match set to eTag,
 * parses it with Gson, downloads the text behind the first listed URL and writes it, with the
 * reply's ETag, to licenseFile as JSON. path, eTag and baseUrl are read when the task runs. A 304
 * reply becomes NotModifiedException and other failures propagate, but doInBackground only prints
 * them.
 */
package com.torletro.videoaddesigner.templatexml.network;

import android.net.Uri;
import android.os.AsyncTask;

import com.torletro.videoaddesigner.App;
import com.google.gson.Gson;

import app.background.CrashReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class OpenSourceLicenseTask extends AsyncTask<Void, Void, Void> {
    /**
     * Fixed location under the app's base storage directory, resolved once when the class loads.
     */
    public static final File licenseFile = new File(
            App.getBaseStorageDir() + File.separator + "openSourceLicense.json");
    public String path;
    public String eTag;
    public String baseUrl;

    public final void queryLicense() throws IOException, NotModifiedException {
        HttpsURLConnection connection = null;
        InputStream is = null;
        TemplateUrlListResponse responseData = null;
        int responseCode = -1;

        try {
            connection = openConnection(buildQueryUri());//throw malformedURL error

            responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                //data exist
                is = connection.getInputStream();
                if (is != null) {
                    String responseString = readStream(is);
                    responseData = new Gson().fromJson(responseString, TemplateUrlListResponse.class);

                    // Overwrites any eTag taken from the body with the ETag header of this reply.
                    responseData.eTag = connection.getHeaderField("ETag");
                }
                // An empty URL list ends the call without touching the saved file.
                if (responseData != null && responseData.items.size() == 0) {
                    return;
                }

                // Only the first listed URL is used.
                URL url = responseData.items.get(0).url;

                LicenseData licenseData = new LicenseData();
                licenseData.eTag = responseData.eTag;

                StringBuilder content = fetchContent(url);
                if (content != null) {
                    licenseData.content = content.toString();
                    saveLicenseFile(licenseData);
                }

            } else {
                throw new IOException("HTTP error code: " + responseCode);
            }
        } catch (Exception e) {
            // responseCode is set only once the server has answered, so this test separates a 304
            // from other errors and from failures before any response. For example, a matching
            // ETag gives 304, the IOException above lands here and is replaced by
            // NotModifiedException.
            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                throw new NotModifiedException();
            } else if (responseCode > 0) {
                String urlString = "null";
                if (connection != null && connection.getURL() != null) {
                    urlString = connection.getURL().toString();
                }

                String errorMessage = "APPTemplateQueryAsyncTask: " + urlString + "(" + responseCode + ")";
                CrashReporter.logMessage(errorMessage);

                CrashReporter.recordException(e);
            }

            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final Uri buildQueryUri() {
        // Joins baseUrl and path as plain strings, so any separating slash must come from one of
        // them, then appends names=app_SILOpenFontLicense as the query.
        return Uri.parse(baseUrl + path)
                .buildUpon()
                .appendQueryParameter("names", "app_SILOpenFontLicense")
                .build();
    }


    public final HttpsURLConnection openConnection(Uri uri) throws IOException {
        URL url = new URL(uri.toString());
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        // Both timeouts are 60 seconds, and the connection is opened before it is returned.
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);
        conn.setRequestMethod("GET");
        // Sending the stored ETag lets the server answer 304 when the list is unchanged.
        conn.setRequestProperty("If-None-Match", eTag);
        conn.connect();
        return conn;
    }

    /**
     * Decodes the whole stream as UTF-8 in 1024-char chunks and closes the stream itself, even on
     * failure.
     */
    public static String readStream(InputStream is) throws IOException {
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try (Reader reader = new BufferedReader(
                new InputStreamReader(is, StandardCharsets.UTF_8),
                1024)
        ) {
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }

        return writer.toString();
    }


    /**
     * Downloads the body at url; returns null if a 200 reply yields no stream, and throws
     * IOException on any other code.
     */
    public static StringBuilder fetchContent(URL url) throws IOException {
        HttpsURLConnection conn = null;
        InputStream is = null;
        StringBuilder content = null;
        try {
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("GET");
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                //data exist
                is = conn.getInputStream();

                if (is == null) {
                    return null;
                }

                content = new StringBuilder(readStream(is));
            } else {
                throw new IOException("HTTP error code: " + responseCode);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return content;
    }

    public static void saveLicenseFile(LicenseData licenseData) throws FileNotFoundException, UnsupportedEncodingException {
        File file = licenseFile;
        // The old file is deleted first, then the JSON of content and eTag is written as one UTF-8
        // line.
        if (file.exists()) {
            file.delete();
        }
        PrintWriter writer = new PrintWriter(file, "UTF-8");
        writer.println(new Gson().toJson(licenseData));
        writer.flush();
        writer.close();
    }


    @Override
    public final Void doInBackground(Void... voids) {
        try {
            queryLicense();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
