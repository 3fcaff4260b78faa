/*
 * Template counters for comments, downloads, likes, remixes and views, which Gson fills from the
 * JSON names in SerializedName. Only likeCount can change after construction, through
 * setLikeCount. The no-argument constructor starts every counter at zero. equals compares all five
 * fields, and hashCode folds them through CommonUtils.combineHashInt with factor 31. toString
 * prints TemplateStats(commentCount=…, downloadCount=…, likeCount=…, remixCount=…, viewCount=…).
 */
package app.shareable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sytevo.ui.CommonUtils;
import util.PathUtils;

public final class TemplateStats implements Serializable {

    @SerializedName("commentCount")
    private final int commentCount;

    @SerializedName("downloadCount")
    private final int downloadCount;

    /**
     * Not final. Changing it also changes the results of equals and hashCode, so an instance
     * stored in a hash-based collection would no longer be found after a change.
     */
    @SerializedName("likeCount")
    private int likeCount;

    @SerializedName("remixCount")
    private final int remixCount;

    @SerializedName("viewCount")
    private final int viewCount;

    public TemplateStats() {
        this(0, 0, 0, 0, 0);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TemplateStats)) {
            return false;
        }
        TemplateStats templateStats = (TemplateStats) obj;
        // All five counters must match, including the mutable likeCount.
        return this.commentCount == templateStats.commentCount && this.downloadCount == templateStats.downloadCount && this.likeCount == templateStats.likeCount && this.remixCount == templateStats.remixCount && this.viewCount == templateStats.viewCount;
    }

    public final int getLikeCount() {
        return this.likeCount;
    }

    public final int getViewCount() {
        return this.viewCount;
    }

    public int hashCode() {
        return Integer.hashCode(this.viewCount) + CommonUtils.combineHashInt(this.remixCount, CommonUtils.combineHashInt(this.likeCount, CommonUtils.combineHashInt(this.downloadCount, Integer.hashCode(this.commentCount) * 31, 31), 31), 31);
    }

    /**
     * Stores the value as given, with no range check.
     */
    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String toString() {
        int commentCount = this.commentCount;
        int downloadCount = this.downloadCount;
        int likeCount = this.likeCount;
        int remixCount = this.remixCount;
        int viewCount = this.viewCount;
        StringBuilder startStringWithInts = PathUtils.startStringWithInts(commentCount, downloadCount, "TemplateStats(commentCount=", ", downloadCount=", ", likeCount=");
        // appendIntPair adds likeCount and remixCount with their labels, and join then adds
        // viewCount and the closing parenthesis.
        CommonUtils.appendIntPair(startStringWithInts, likeCount, ", remixCount=", remixCount, ", viewCount=");
        return PathUtils.join(startStringWithInts, viewCount, ")");
    }

    public TemplateStats(int commentCount, int downloadCount, int likeCount, int remixCount, int viewCount) {
        this.commentCount = commentCount;
        this.downloadCount = downloadCount;
        this.likeCount = likeCount;
        this.remixCount = remixCount;
        this.viewCount = viewCount;
    }
}
