/*
 * Immutable value holding a profile's id and its like, publish and view counts, which Gson maps
 * from the JSON names in SerializedName. equals compares all four ints, and hashCode folds the
 * same four through CommonUtils.combineHashInt with factor 31. toString prints
 * ShareableProfileStats(id=…, likeCount=…, publishCount=…, viewCount=…).
 */
package app.shareable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sytevo.ui.CommonUtils;
import util.PathUtils;

public final class ProfileStats implements Serializable {

    @SerializedName("id")
    private final int profileId;

    @SerializedName("likeCount")
    private final int likeCount;

    @SerializedName("publishCount")
    private final int publishCount;

    @SerializedName("viewCount")
    private final int viewCount;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProfileStats)) {
            return false;
        }
        ProfileStats profileStats = (ProfileStats) obj;
        // Equality uses the same four fields as hashCode, so stats that are equal also hash alike.
        return this.profileId == profileStats.profileId && this.likeCount == profileStats.likeCount && this.publishCount == profileStats.publishCount && this.viewCount == profileStats.viewCount;
    }

    public int hashCode() {
        return Integer.hashCode(this.viewCount) + CommonUtils.combineHashInt(this.publishCount, CommonUtils.combineHashInt(this.likeCount, Integer.hashCode(this.profileId) * 31, 31), 31);
    }

    public String toString() {
        int profileId = this.profileId;
        int likeCount = this.likeCount;
        int publishCount = this.publishCount;
        int viewCount = this.viewCount;
        // startStringWithInts supplies the prefix with id and likeCount already in it, and the
        // lines below append the remaining two fields.
        StringBuilder startStringWithInts = PathUtils.startStringWithInts(profileId, likeCount, "ShareableProfileStats(id=", ", likeCount=", ", publishCount=");
        startStringWithInts.append(publishCount);
        startStringWithInts.append(", viewCount=");
        startStringWithInts.append(viewCount);
        startStringWithInts.append(")");
        return startStringWithInts.toString();
    }

    public ProfileStats(int profileId, int likeCount, int publishCount, int viewCount) {
        this.profileId = profileId;
        this.likeCount = likeCount;
        this.publishCount = publishCount;
        this.viewCount = viewCount;
    }
}
