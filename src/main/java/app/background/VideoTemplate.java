/*
 * Carries one template or project entry between screens as a Parcelable. Each stored setting has a
 * plain getter and setter, and the Parcel constructor reads the values back in exactly the order
 * writeToParcel writes them. Strings and string lists travel as written, booleans as single bytes,
 * and relatedItems as a long array. isPurchase is the one derived value, worked out from the
 * purchase text alone.
 */
package app.background;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the template and project lists: which template it is (id, name, version, type,
 * tags, the fonts it needs, whether it is free or must be purchased, its download), and for a
 * saved project where its files are (folder, project file, thumbnails) with its aspect ratio,
 * duration and modification time.
 */
public class VideoTemplate implements Parcelable {

    private String templateUniqueId;

    private String templateId;

    private String templateName;

    private String templateVersion;

    private String parentId;

    private String name;

    private String displayName;

    private String subType;

    /**
     * May be null: a null list is written with length -1 and createStringArrayList reads it back
     * as null.
     */
    private ArrayList<String> tags;

    /**
     * Starts empty rather than null, but the setter or a parcel that carried null can still leave
     * it null.
     */
    private List<String> fontListGuid = new ArrayList<>();

    private List<String> fontListName = new ArrayList<>();

    /**
     * "free" by default; isPurchase counts any other value, null included, as content to buy.
     */
    private String purchase = "free";

    /**
     * Stored and parcelled on its own; isPurchase does not read it.
     */
    private boolean premium;

    private String downloadUrl;

    private long downloadFileSize;

    private String folder;

    private String filename;

    private String projectName;

    private String thumbnailPath;

    private String thumbnailVideoPath;

    private int aspectRatio;

    private long durationUs;

    private long modifiedTime;

    private boolean stillTemplate;

    private boolean projectDirty;

    /** The ids of the template categories the entry belongs to. */
    public List<Long> relatedItems = new ArrayList<>();

    // Plain accessors of the stored settings.
    public final String getTemplateUniqueId() {
        return templateUniqueId;
    }

    public final void setTemplateUniqueId(String value) {
        templateUniqueId = value;
    }

    public final String getTemplateId() {
        return templateId;
    }

    public final void setTemplateId(String value) {
        templateId = value;
    }

    public final String getTemplateName() {
        return templateName;
    }

    public final void setTemplateName(String value) {
        templateName = value;
    }

    public final String getTemplateVersion() {
        return templateVersion;
    }

    public final void setTemplateVersion(String value) {
        templateVersion = value;
    }

    public final String getParentId() {
        return parentId;
    }

    public final void setParentId(String value) {
        parentId = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String value) {
        displayName = value;
    }

    public final String getSubType() {
        return subType;
    }

    public final void setSubType(String value) {
        subType = value;
    }

    public final ArrayList<String> getTags() {
        return tags;
    }

    public final void setTags(ArrayList<String> value) {
        tags = value;
    }

    public final List<String> getFontListGuid() {
        return fontListGuid;
    }

    public final void setFontListGuid(List<String> value) {
        fontListGuid = value;
    }

    public final List<String> getFontListName() {
        return fontListName;
    }

    public final void setFontListName(List<String> value) {
        fontListName = value;
    }

    public final String getPurchase() {
        return purchase;
    }

    public final void setPurchase(String value) {
        purchase = value;
    }

    public final boolean isPremium() {
        return premium;
    }

    public final void setPremium(boolean value) {
        premium = value;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String value) {
        downloadUrl = value;
    }

    public final long getDownloadFileSize() {
        return downloadFileSize;
    }

    public final void setDownloadFileSize(long value) {
        downloadFileSize = value;
    }

    public final String getFolder() {
        return folder;
    }

    public final void setFolder(String value) {
        folder = value;
    }

    public final String getFilename() {
        return filename;
    }

    public final void setFilename(String value) {
        filename = value;
    }

    public final String getProjectName() {
        return projectName;
    }

    public final void setProjectName(String value) {
        projectName = value;
    }

    public final String getThumbnailPath() {
        return thumbnailPath;
    }

    public final void setThumbnailPath(String value) {
        thumbnailPath = value;
    }

    public final String getThumbnailVideoPath() {
        return thumbnailVideoPath;
    }

    public final void setThumbnailVideoPath(String value) {
        thumbnailVideoPath = value;
    }

    public final int getAspectRatio() {
        return aspectRatio;
    }

    public final void setAspectRatio(int value) {
        aspectRatio = value;
    }

    public final long getDurationUs() {
        return durationUs;
    }

    public final void setDurationUs(long value) {
        durationUs = value;
    }

    public final long getModifiedTime() {
        return modifiedTime;
    }

    public final void setModifiedTime(long value) {
        modifiedTime = value;
    }

    public final boolean isStillTemplate() {
        return stillTemplate;
    }

    public final void setStillTemplate(boolean value) {
        stillTemplate = value;
    }

    public final boolean isProjectDirty() {
        return projectDirty;
    }

    public final void setProjectDirty(boolean value) {
        projectDirty = value;
    }

    /** Content that is not free must be purchased. */
    public final boolean isPurchase() {
        // The literal is on the left so a null purchase gives true instead of throwing.
        return !"free".equals(purchase);
    }

    /**
     * Fields keep their defaults: purchase "free", empty font and related lists, and null, zero or
     * false for the rest.
     */
    public VideoTemplate() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected VideoTemplate(Parcel in) {
        // A field added or moved must change here and in writeToParcel at the same position, or
        // every later value is read from the wrong bytes.
        templateUniqueId = in.readString();
        templateId = in.readString();
        templateName = in.readString();
        templateVersion = in.readString();
        parentId = in.readString();
        name = in.readString();
        displayName = in.readString();
        subType = in.readString();
        // tags and both font lists come back as new ArrayLists, never the sender's own list
        // objects.
        tags = in.createStringArrayList();
        fontListGuid = in.createStringArrayList();
        fontListName = in.createStringArrayList();
        purchase = in.readString();
        // Booleans travel as one byte, 1 or 0; any non-zero byte reads back as true.
        premium = in.readByte() != 0;
        downloadUrl = in.readString();
        downloadFileSize = in.readLong();
        folder = in.readString();
        filename = in.readString();
        projectName = in.readString();
        thumbnailPath = in.readString();
        thumbnailVideoPath = in.readString();
        aspectRatio = in.readInt();
        // durationUs and modifiedTime are read as longs and aspectRatio as an int, matching their
        // write calls; swapping a readInt for a readLong would shift every value after it.
        durationUs = in.readLong();
        modifiedTime = in.readLong();
        stillTemplate = in.readByte() != 0;
        projectDirty = in.readByte() != 0;
        // A null or empty relatedItems arrives as an empty array, so after unparcelling the list
        // is never null.
        long[] related = in.createLongArray();
        relatedItems = new ArrayList<>();
        for (long id : related) {
            relatedItems.add(id);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; change both together.
        dest.writeString(templateUniqueId);
        dest.writeString(templateId);
        dest.writeString(templateName);
        dest.writeString(templateVersion);
        dest.writeString(parentId);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(subType);
        dest.writeStringList(tags);
        dest.writeStringList(fontListGuid);
        dest.writeStringList(fontListName);
        dest.writeString(purchase);
        dest.writeByte((byte) (premium ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeLong(downloadFileSize);
        dest.writeString(folder);
        dest.writeString(filename);
        dest.writeString(projectName);
        dest.writeString(thumbnailPath);
        dest.writeString(thumbnailVideoPath);
        dest.writeInt(aspectRatio);
        dest.writeLong(durationUs);
        dest.writeLong(modifiedTime);
        dest.writeByte((byte) (stillTemplate ? 1 : 0));
        dest.writeByte((byte) (projectDirty ? 1 : 0));
        // A null list is written as a zero-length array; the elements must be non-null because
        // each is unboxed into the array.
        long[] related = new long[relatedItems != null ? relatedItems.size() : 0];
        for (int i = 0; i < related.length; i++) {
            related[i] = relatedItems.get(i);
        }
        // writeLongArray writes the length and then the values, which createLongArray reads back.
        dest.writeLongArray(related);
    }

    /**
     * 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable machinery finds this field by the name CREATOR to rebuild instances; newArray
     * serves typed arrays of them.
     */
    public static final Creator<VideoTemplate> CREATOR = new Creator<VideoTemplate>() {
        @Override
        public VideoTemplate createFromParcel(Parcel in) {
            // All the reading happens in the protected constructor.
            return new VideoTemplate(in);
        }

        @Override
        public VideoTemplate[] newArray(int size) {
            // Elements start null; the framework fills them.
            return new VideoTemplate[size];
        }
    };
}
