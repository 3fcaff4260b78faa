/*
 * Gson model of a font content listing: the response holds status, an eTag, a server-reported
 * totalCount and a list of font entries, read through the ContentListBaseResponse and
 * BaseContentResponse getters. Each entry mirrors one JSON object: thumbnails for several
 * variants, download URL, size and MD5, category and tag references, and a nested list of the
 * fonts it provides. Field names follow the JSON keys exactly through @SerializedName, so key
 * casing matters: FontInfo reads GUID while entries read guid.
 */
package com.torletro.videoaddesigner.templatexml.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class FontContentList implements ContentListBaseResponse {

    /**
     * Category or tag reference inside an entry; id and order are primitives, so absent keys leave
     * them 0 rather than null.
     */
    public static class TemplateContentTag{
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("guid")
        public String guid;
        @SerializedName("order")
        public int order;
    }

    /**
     * One font inside an entry's FontList; its keys are capitalized FontName and GUID, unlike the
     * entry's lowercase guid.
     */
    public static class FontInfo {
        @SerializedName("FontName")
        public String fontName;
        @SerializedName("usageType")
        public String usageType;
        @SerializedName("GUID")
        public String guid;

    }

    /**
     * name, downloadUrl and guid are exposed through BaseContentResponse; downloadMd5 has its own
     * getter below.
     */
    public static class FontEntryDto implements BaseContentResponse {
        @SerializedName("usageType")
        public String usageType;
        /**
         * Boxed, so an absent lastModified stays null.
         */
        @SerializedName("lastModified")
        private Integer lastModified;
        /**
         * Each thumbnail variant arrives as three keys sharing a prefix: the thumbnail, its file
         * size and its MD5.
         */
        @SerializedName("CAM_thumbnail")
        public String camThumbnail;
        @SerializedName("CAM_thumbnailFileSize")
        public Integer camThumbnailFileSize;
        @SerializedName("CAM_thumbnailMD5")
        public String camThumbnailMd5;
        @SerializedName("PDRM_thumbnail")
        public String pdrmThumbnail;
        @SerializedName("PDRM_thumbnailFileSize")
        public Integer pdrmThumbnailFileSize;
        @SerializedName("PDRM_thumbnailMD5")
        public String pdrmThumbnailMd5;
        @SerializedName("PhDM_thumbnail")
        public String phdmThumbnail;
        @SerializedName("PhDM_thumbnailFileSize")
        public Integer phdmThumbnailFileSize;
        @SerializedName("PhDM_thumbnailMD5")
        public String phdmThumbnailMd5;
        @SerializedName("aspectRatioList")
        public List<String> aspectRatioList;
        @SerializedName("defaultAspectRatio")
        public String defaultAspectRatio;
        @SerializedName("defaultAspectRatioVideo")
        public String defaultAspectRatioVideo;
        /**
         * Primitive long, so a missing key reads as 0, unlike the Integer sizes, which stay null.
         */
        @SerializedName("defaultAspectRatioVideoFileSize")
        public long defaultAspectRatioVideoFileSize;
        @SerializedName("defaultAspectRatioVideoMD5")
        public String defaultAspectRatioVideoMd5;
        @SerializedName("defaultAspectRatioThumbnail")
        public String defaultAspectRatioThumbnail;
        @SerializedName("defaultAspectRatioThumbnailFileSize")
        public Integer defaultAspectRatioThumbnailFileSize;
        @SerializedName("defaultAspectRatioThumbnailMD5")
        public String defaultAspectRatioThumbnailMd5;
        @SerializedName("Animated_thumbnail")
        public String animatedThumbnail;
        /**
         * Unlike the other file sizes this one is a String, as is fileSize below, so numeric use
         * needs parsing.
         */
        @SerializedName("Animated_thumbnailFileSize")
        public String animatedThumbnailFileSize;
        @SerializedName("Animated_thumbnailMD5")
        public String animatedThumbnailMd5;
        @SerializedName("subType")
        public String subType;
        @SerializedName("categories")
        public List<TemplateContentTag> categories;
        @SerializedName("downloadUrl")
        public String downloadUrl;
        @SerializedName("downloadFileSize")
        public long downloadFileSize;
        @SerializedName("guid")
        public String guid;
        @SerializedName("name")
        public String name;
        /** The sticker list's entries carry these keys (as BasicProjectInfo reads them). */
        @SerializedName("templateId")
        public String templateId;
        @SerializedName("templateUniqueId")
        public String templateUniqueId;
        @SerializedName("thumbnailPath")
        public String thumbnailPath;
        @SerializedName("filename")
        public String filename;
        @SerializedName("purchase")
        public String purchase;
        @SerializedName("thumbnailVideoPath")
        public String thumbnailVideoPath;
        @SerializedName("tags")
        public List<TemplateContentTag> tags;
        @SerializedName("StyleDescribe")
        public String styleDescribe;
        @SerializedName("StyleDescribeENG")
        public String styleDescribeEng;
        /**
         * Each list element is a JSON object read as string-to-string pairs.
         */
        @SerializedName("BGMidList")
        public List<Map<String, String>> bgmIdList;
        @SerializedName("thumbnail")
        public String thumbnail;
        @SerializedName("thumbnail_1_1")
        public String thumbnail11;
        @SerializedName("contentId")
        public String contentId;
        @SerializedName("buildno")
        public String buildno;
        @SerializedName("FontName")
        public String fontName;
        @SerializedName("FileSize")
        public String fileSize;


        /**
         * Fonts bundled in this entry, each with its own name, usage type and GUID.
         */
        @SerializedName("FontList")
        public List<FontInfo> fontList;


        /**
         * Primitive, so an absent publishDate reads as 0.
         */
        @SerializedName("publishDate")
        public long publishDate;
        @SerializedName("thumbnailFileSize")
        private Integer thumbnailFileSize;
        @SerializedName("thumbnailMD5")
        private String thumbnailMd5;
        @SerializedName("downloadMD5")
        private String downloadMd5;
        @SerializedName("expireDate")
        private Long expireDate;
        /**
         * Wildcard lists carry no element type, so Gson fills them with its generic values such as
         * maps, strings and numbers.
         */
        @SerializedName("supportTypes")
        private List<?> supportTypes;
        @SerializedName("promotionEndDate")
        private Long promotionEndDate;
        @SerializedName("packs")
        private List<?> packs;
        @SerializedName("includeCountryList")
        private List<String> includeCountryList;
        @SerializedName("excludeCountryList")
        private List<?> excludeCountryList;
        @SerializedName("includeLangList")
        private List<String> includeLangList;
        @SerializedName("excludeLangList")
        private List<?> excludeLangList;

        @Override
        public final String getName() {
            return this.name;
        }

        @Override
        public final String getDownloadUrl() {
            return this.downloadUrl;
        }

        @Override
        public final String getGuid() {
            return this.guid;
        }

        /** MD5 of the downloaded font file, to match a font on disk with its entry. */
        public final String getDownloadMd5() {
            return this.downloadMd5;
        }
    }

    @SerializedName("status")
    public String status;
    /**
     * Unlike FontCategoryList, eTag here is mapped from its JSON key explicitly.
     */
    @SerializedName("eTag")
    public String eTag;
    /**
     * Taken from the JSON as-is, not counted from contentList; 0 when the key is absent.
     */
    @SerializedName("totalCount")
    public int totalCount;
    @SerializedName("contentList")
    public List<FontEntryDto> contentList;

    @Override
    public final List getContentList() {
        return contentList;
    }

    @Override
    public final String getStatus() {
        return status;
    }

    @Override
    public final int getTotalCount() {
        return totalCount;
    }

}
