/*
 * Gson model of a URL list reply: status plus items, each with a name, lastModified value, size
 * and a url that Gson parses into java.net.URL. eTag is unannotated and is set from the ETag
 * header by OpenSourceLicenseTask.
 */
package com.torletro.videoaddesigner.templatexml.network;

import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.List;

public class TemplateUrlListResponse {

    public static class TemplateUrlItem {
        @SerializedName("name")
        private String name;
        @SerializedName("lastModified")
        private Long lastModified;
        @SerializedName("url")
        public URL url;
        @SerializedName("urlFileSize")
        private Integer urlFileSize;
    }

    @SerializedName("items")
    public List<TemplateUrlItem> items;
    @SerializedName("status")
    public String status;
    public String eTag;


}
