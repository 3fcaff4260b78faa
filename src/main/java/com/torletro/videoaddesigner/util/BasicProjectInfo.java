/*
 * Carries one template, project or sticker record along three paths. Gson fills it through the
 * no-argument constructor and the annotated fields. Android rebuilds it from a Parcel through
 * CREATOR and the Parcel constructor. The copy constructor makes a shallow duplicate.
 * writeToParcel and the Parcel constructor share one fixed field order that serves as the format,
 * and all three constructors start from the same defaults before overwriting them. Records sort by
 * modifiedTime, and setters and getters hand over list objects themselves rather than copies.
 */
package com.torletro.videoaddesigner.util;

import android.os.Parcel;
import android.os.Parcelable;

import app.background.ColorPatternEffectParcel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds template, project and sticker metadata that Gson reads through the SerializedName keys
 * and that is passed between components as a Parcelable.
 */
public class BasicProjectInfo implements Parcelable, Comparable {
    /**
     * Android locates the public static field named CREATOR to rebuild instances from a parcel. It
     * is declared with a raw Creator, so its methods return Object and Object[].
     */
    public static final Parcelable.Creator<BasicProjectInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Hands the parcel to the Parcel constructor, which reads the fields back in the order
            // writeToParcel wrote them.
            return new BasicProjectInfo(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            // Returns an array of the requested size holding only nulls, for the framework to
            // fill.
            return new BasicProjectInfo[size];
        }
    };
    /**
     * These key names must stay as they are to match stored or received JSON; renaming a field is
     * safe only while its annotation is kept.
     */
    @SerializedName("aspectRatio")
    private int aspectRatio;
    /**
     * A nested Parcelable, written with writeParcelable and read back with readParcelable at the
     * matching position; a null pattern round-trips as null.
     */
    @SerializedName("coverClipColorPattern")
    private ColorPatternEffectParcel coverClipColorPattern;
    @SerializedName("coverClipInTimeUs")
    private long coverClipInTimeUs;
    @SerializedName("coverClipPath")
    private String coverClipPath;
    @SerializedName("defaultAspectRatioThumbnailPath")
    private String defaultAspectRatioThumbnailPath;
    @SerializedName("defaultAspectRatioVideoFileSize")
    private long defaultAspectRatioVideoFileSize;
    @SerializedName("downloadFileSize")
    private long downloadFileSize;
    @SerializedName("durationUs")
    private long durationUs;
    @SerializedName("filename")
    private String filename;
    @SerializedName("folder")
    private String folder;
    @SerializedName("fontListGuid")
    private List<String> fontListGuid;
    @SerializedName("fontListName")
    private List<String> fontListName;
    /**
     * The JSON key is isHidden, not the field name, so only that key fills this flag.
     */
    @SerializedName("isHidden")
    private boolean hidden;
    @SerializedName("modifiedTime")
    private long modifiedTime;
    @SerializedName("name")
    private String name;
    /**
     * The JSON key is isPremium; this field is also the last value in the parcel.
     */
    @SerializedName("isPremium")
    private boolean premium;
    /**
     * Read from JSON directly as a boolean, while setPurchase takes text and turns it into a
     * boolean.
     */
    @SerializedName("purchase")
    private boolean purchase;
    /**
     * Has no SerializedName and is not parcelled, so it survives only through the copy
     * constructor, which shares the same list.
     */
    public List relatedItems;
    /**
     * The JSON key is id. The field has no getter or setter here, so only Gson, the Parcel
     * constructor or the copy constructor sets it.
     */
    @SerializedName("id")
    private long templateRecordId;
    @SerializedName("parentId")
    private String parentId;
    @SerializedName("templateId")
    private String templateId;
    @SerializedName("templateName")
    private String templateName;
    @SerializedName("templateUniqueId")
    private String templateUniqueId;
    @SerializedName("templateVersion")
    private String templateVersion;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("thumbnailDefaultAspectRatio")
    private String thumbnailDefaultAspectRatio;
    @SerializedName("thumbnailPath")
    private String thumbnailPath;
    /**
     * No accessor is shown for this field; it is filled only by Gson, the parcel or the copy
     * constructor.
     */
    @SerializedName("thumbnailOrientation")
    private int thumbnailOrientation;
    @SerializedName("thumbnailVideoPath")
    private String thumbnailVideoPath;
    @SerializedName("subType")
    private String subType;
    @SerializedName("isStillTemplate")
    private boolean stillTemplate;
    @SerializedName("videoTemplateSeenCount")
    private int videoTemplateSeenCount;
    @SerializedName("videoTemplateGoodCount")
    private int videoTemplateGoodCount;

    /**
     * A thumbnail aspect ratio of "1:1" is the default whenever a value is not supplied.
     */
    public BasicProjectInfo() {
        this.aspectRatio = 0;
        this.hidden = false;
        // Gson keeps this value only when the key is absent from the JSON; a JSON null for
        // thumbnailDefaultAspectRatio replaces it with null.
        this.thumbnailDefaultAspectRatio = "1:1";
    }

    public final int getVideoTemplateSeenCount() {
        return videoTemplateSeenCount;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isPremium() {
        return premium;
    }

    public final boolean isPurchase() {
        return purchase;
    }

    public final boolean isStillTemplate() {
        return stillTemplate;
    }

    public final void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public final void setDownloadFileSize(long downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    public final void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    public final void setFilename(String filename) {
        this.filename = filename;
    }

    public final void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here. The raw parameter
     * accepts any elements, but writeToParcel writes the list as strings, so it must hold only
     * strings.
     */
    public final void setFontListGuid(ArrayList fontListGuid) {
        this.fontListGuid = fontListGuid;
    }

    /**
     * Kept by reference and written as a list of strings, like the guid list.
     */
    public final void setFontListName(ArrayList fontListName) {
        this.fontListName = fontListName;
    }

    public final void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public final void setPremium(boolean premium) {
        this.premium = premium;
    }

    /**
     * Sets the flag only for the exact word "purchase"; any other text clears it, and a null
     * argument throws NullPointerException.
     */
    public final void setPurchase(String purchase) {
        // The comparison is exact and case-sensitive: "purchase" gives true, while "Purchase" or
        // "free" gives false.
        this.purchase = purchase.equals("purchase");
    }

    public final void setStillTemplate(boolean stillTemplate) {
        this.stillTemplate = stillTemplate;
    }

    public final void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * Kept by reference, so the caller and this record share one list.
     */
    public final void setTags(List tags) {
        this.tags = tags;
    }

    public final void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public final void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public final void setTemplateUniqueId(String templateUniqueId) {
        this.templateUniqueId = templateUniqueId;
    }

    public final void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public final void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public final void setThumbnailVideoPath(String thumbnailVideoPath) {
        this.thumbnailVideoPath = thumbnailVideoPath;
    }

    public final int getAspectRatio() {
        return this.aspectRatio;
    }

    /**
     * Orders items from oldest to newest by modifiedTime; it throws ClassCastException if given
     * anything other than a BasicProjectInfo.
     */
    @Override
    public final int compareTo(Object o) {
        // Long.compare avoids the overflow that subtracting two longs and narrowing the result
        // could cause. For example, times 5 and 9 give a negative result, so this record sorts
        // first, and equal times give 0.
        return Long.compare(this.modifiedTime, ((BasicProjectInfo) o).modifiedTime);
    }

    public final long getCoverClipInTimeUs() {
        return this.coverClipInTimeUs;
    }

    @Override
    public final int describeContents() {
        // Returns 0, so none of the content flags, such as the one for file descriptors, are set.
        return 0;
    }

    public final String getCoverClipPath() {
        return this.coverClipPath;
    }

    public final String getDefaultAspectRatioThumbnailPath() {
        return this.defaultAspectRatioThumbnailPath;
    }

    public final long getDefaultAspectRatioVideoFileSize() {
        return this.defaultAspectRatioVideoFileSize;
    }

    public final long getDownloadFileSize() {
        return this.downloadFileSize;
    }

    public final long getDurationUs() {
        return this.durationUs;
    }

    public final String getFilename() {
        return this.filename;
    }

    public final String getFolder() {
        return this.folder;
    }

    /**
     * Returns the stored list itself, so a caller's change alters this record.
     */
    public final List getFontListGuid() {
        return this.fontListGuid;
    }

    public final List getFontListName() {
        return this.fontListName;
    }

    public final long getModifiedTime() {
        return this.modifiedTime;
    }

    public final String getName() {
        return this.name;
    }

    public final String getParentId() {
        return this.parentId;
    }

    public final String getSubType() {
        return this.subType;
    }

    public final List getTags() {
        return this.tags;
    }

    public final String getTemplateId() {
        return this.templateId;
    }

    public final String getTemplateName() {
        return this.templateName;
    }

    public final String getTemplateUniqueId() {
        return this.templateUniqueId;
    }

    public final String getTemplateVersion() {
        return this.templateVersion;
    }

    public final String getThumbnailDefaultAspectRatio() {
        return this.thumbnailDefaultAspectRatio;
    }

    public final String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public final String getThumbnailVideoPath() {
        return this.thumbnailVideoPath;
    }

    public final int getVideoTemplateGoodCount() {
        return this.videoTemplateGoodCount;
    }

    /**
     * The write order is the wire format: the Parcel constructor reads the fields back in exactly
     * this sequence, so an added, removed or reordered field must be changed in both places
     * together.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The first value written. Each write here pairs with the read at the same position in the
        // Parcel constructor.
        out.writeString(this.folder);
        out.writeString(this.filename);
        out.writeLong(this.downloadFileSize);
        out.writeString(this.name);
        out.writeLong(this.durationUs);
        out.writeString(this.thumbnailPath);
        out.writeInt(this.thumbnailOrientation);
        out.writeString(this.coverClipPath);
        out.writeLong(this.coverClipInTimeUs);
        // The nested pattern is written with the same flags this method received.
        out.writeParcelable(this.coverClipColorPattern, flags);
        out.writeInt(this.aspectRatio);
        // Booleans are written as 1 or 0 and read back with a greater-than-zero test.
        out.writeInt(this.hidden ? 1 : 0);
        // writeStringList accepts a null list, and createStringArrayList gives it back as null, so
        // null tags survive a round trip.
        out.writeStringList(this.tags);
        out.writeInt(this.purchase ? 1 : 0);
        out.writeLong(this.modifiedTime);
        out.writeString(this.templateName);
        out.writeString(this.templateId);
        out.writeString(this.parentId);
        out.writeString(this.templateVersion);
        out.writeString(this.templateUniqueId);
        out.writeString(this.thumbnailVideoPath);
        out.writeString(this.thumbnailDefaultAspectRatio);
        out.writeString(this.defaultAspectRatioThumbnailPath);
        out.writeLong(this.defaultAspectRatioVideoFileSize);
        // The record id travels in the parcel even though the class gives it no accessor.
        out.writeLong(this.templateRecordId);
        out.writeInt(this.videoTemplateSeenCount);
        out.writeInt(this.videoTemplateGoodCount);
        // The guid list is written before the name list, and the reads must keep that order.
        out.writeStringList(this.fontListGuid);
        out.writeStringList(this.fontListName);
        out.writeInt(this.stillTemplate ? 1 : 0);
        out.writeString(this.subType);
        // Written last, and read last by the Parcel constructor.
        out.writeInt(this.premium ? 1 : 0);
    }

    /**
     * Sets the same defaults as the no-argument constructor before reading, then overwrites every
     * field from the parcel in the order writeToParcel used.
     */
    public BasicProjectInfo(Parcel in) {
        // The value taken when the stored premium int is 0 or less.
        boolean premiumDefault = false;
        this.aspectRatio = 0;
        this.hidden = false;
        // These defaults are overwritten by later reads. A parcel that carries null for the
        // aspect-ratio string therefore yields null, not "1:1".
        this.thumbnailDefaultAspectRatio = "1:1";
        this.folder = in.readString();
        this.filename = in.readString();
        this.downloadFileSize = in.readLong();
        this.name = in.readString();
        this.durationUs = in.readLong();
        this.thumbnailPath = in.readString();
        // Read as a plain int in its written position; no other code shown sets this field.
        this.thumbnailOrientation = in.readInt();
        this.coverClipPath = in.readString();
        this.coverClipInTimeUs = in.readLong();
        // The class loader of the pattern class is passed so the nested Parcelable can be rebuilt
        // when the parcel crosses process boundaries.
        this.coverClipColorPattern = (ColorPatternEffectParcel) in.readParcelable(ColorPatternEffectParcel.class.getClassLoader());
        this.aspectRatio = in.readInt();
        // Stored 1 gives true and 0 gives false; any positive int counts as true.
        this.hidden = in.readInt() > 0;
        this.tags = in.createStringArrayList();
        this.purchase = in.readInt() > 0;
        this.modifiedTime = in.readLong();
        this.templateName = in.readString();
        this.templateId = in.readString();
        this.parentId = in.readString();
        this.templateVersion = in.readString();
        this.templateUniqueId = in.readString();
        this.thumbnailVideoPath = in.readString();
        this.thumbnailDefaultAspectRatio = in.readString();
        this.defaultAspectRatioThumbnailPath = in.readString();
        this.defaultAspectRatioVideoFileSize = in.readLong();
        // Must stay between the default-size long and the seen count, matching the write order.
        this.templateRecordId = in.readLong();
        this.videoTemplateSeenCount = in.readInt();
        this.videoTemplateGoodCount = in.readInt();
        // Each list comes back as a new ArrayList, or as null where null was written.
        this.fontListGuid = in.createStringArrayList();
        this.fontListName = in.createStringArrayList();
        this.stillTemplate = in.readInt() > 0;
        this.subType = in.readString();
        // Reads the last value written; a parcel made before this field was appended would not
        // contain it, so the order must stay last.
        this.premium = in.readInt() > 0 ? true : premiumDefault;
    }

    /**
     * Copies field by field, but lists and the colour pattern are shared rather than copied, so
     * changing them through one item changes the other.
     */
    public BasicProjectInfo(BasicProjectInfo fontItem) {
        // The copy starts from the same defaults, but the source's aspectRatio, hidden and
        // thumbnailDefaultAspectRatio replace them below, null included.
        this.aspectRatio = 0;
        this.hidden = false;
        this.thumbnailDefaultAspectRatio = "1:1";
        // Every instance field is assigned in the copy, relatedItems included. A field added to
        // the class must also be added here, or the copy keeps its default.
        this.folder = fontItem.folder;
        this.filename = fontItem.filename;
        this.downloadFileSize = fontItem.downloadFileSize;
        this.name = fontItem.name;
        this.durationUs = fontItem.durationUs;
        this.thumbnailPath = fontItem.thumbnailPath;
        this.thumbnailOrientation = fontItem.thumbnailOrientation;
        this.coverClipPath = fontItem.coverClipPath;
        this.coverClipInTimeUs = fontItem.coverClipInTimeUs;
        // Takes the source's pattern object directly; no parcel round trip happens in a copy.
        this.coverClipColorPattern = fontItem.coverClipColorPattern;
        this.aspectRatio = fontItem.aspectRatio;
        this.hidden = fontItem.hidden;
        this.tags = fontItem.tags;
        this.purchase = fontItem.purchase;
        this.modifiedTime = fontItem.modifiedTime;
        this.templateName = fontItem.templateName;
        this.templateId = fontItem.templateId;
        this.parentId = fontItem.parentId;
        this.templateVersion = fontItem.templateVersion;
        this.relatedItems = fontItem.relatedItems;
        this.templateUniqueId = fontItem.templateUniqueId;
        this.thumbnailVideoPath = fontItem.thumbnailVideoPath;
        this.thumbnailDefaultAspectRatio = fontItem.thumbnailDefaultAspectRatio;
        this.defaultAspectRatioThumbnailPath = fontItem.defaultAspectRatioThumbnailPath;
        this.defaultAspectRatioVideoFileSize = fontItem.defaultAspectRatioVideoFileSize;
        this.templateRecordId = fontItem.templateRecordId;
        this.videoTemplateSeenCount = fontItem.videoTemplateSeenCount;
        this.videoTemplateGoodCount = fontItem.videoTemplateGoodCount;
        this.fontListGuid = fontItem.fontListGuid;
        this.fontListName = fontItem.fontListName;
        this.stillTemplate = fontItem.stillTemplate;
        this.subType = fontItem.subType;
        // Premium is copied as it stands, with no fallback default as in the Parcel constructor.
        this.premium = fontItem.premium;
    }
}
