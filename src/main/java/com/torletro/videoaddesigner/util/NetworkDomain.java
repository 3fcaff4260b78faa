package com.torletro.videoaddesigner.util;

import android.net.Uri;

import app.background.DomainConfig;
import app.settings.SettingsPrefs;

/**
 * The server addresses the template, stock and account requests use, from DomainConfig (its
 * defaults, or domainList.json): the service server (its host, and its template service path) and
 * the app server for Unsplash. The test servers are used while the test domain setting is on.
 */
public class NetworkDomain extends DomainConfig {

    /** Whether the test service server is in use. */
    public static boolean isServiceTestServer() {
        return SettingsPrefs.isServiceTestDomainEnabled();
    }

    /** The service server's scheme and host, e.g. "https://host", without its path. */
    public final String getServiceDomain() {
        Uri uri = Uri.parse(getServiceUrl());
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /** The template service path, ending in "/", that requests append their name to. */
    public final String getTemplateDomain() {
        return getServiceUrl();
    }

    /** The app server, which answers the Unsplash requests. */
    public final String getUnsplashDomain() {
        return isServiceTestServer() ? appTestUrl : appUrl;
    }
}
