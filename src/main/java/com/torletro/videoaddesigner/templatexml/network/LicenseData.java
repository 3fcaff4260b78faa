/*
 * Holds fetched license text and its ETag; Gson saves both.
 */
package com.torletro.videoaddesigner.templatexml.network;

public class LicenseData {
    public String content;

    public String eTag;

}
