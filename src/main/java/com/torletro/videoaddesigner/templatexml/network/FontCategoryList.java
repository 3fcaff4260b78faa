/*
 * Gson model of a font category response: a status string plus a list of category items, read
 * through the CategoryBaseResponse and BaseCategoryList getters so generic category code can get
 * name, guid and order without the font-specific fields.
 */
package com.torletro.videoaddesigner.templatexml.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FontCategoryList implements CategoryBaseResponse {

    public static class TemplateCategoryItem implements BaseCategoryList{
        @SerializedName("id")
        private Integer id;
        @SerializedName("name")
        private String name;
        @SerializedName("guid")
        private String guid;
        @SerializedName("order")
        private Integer order;
        @SerializedName("usefor")
        private List<String> usefor;
        @SerializedName("thumbnail")
        private String thumbnail;
        @SerializedName("thumbnailFileSize")
        private Integer thumbnailFileSize;
        @SerializedName("thumbnailMD5")
        private String thumbnailMd5;

        @Override
        public final String getName() {
            return this.name;
        }

        @Override
        public final String getGuid() {
            return this.guid;
        }

        @Override
        public final int getOrder() {
            // order must be present in the JSON; when it is missing the Integer stays null and
            // unboxing it here throws NullPointerException.
            return this.order;
        }
    }

    @SerializedName("status")
    public String status;
    @SerializedName("categoryList")
    public List<TemplateCategoryItem> categoryList;
    public String eTag;

    @Override
    public final List getCategoryList() {
        return categoryList;
    }

    @Override
    public final String getStatus() {
        return status;
    }
}
