/*
 * A cut level that defaults to 50, where 0 means no cut. Equality and the hash depend only on the
 * level, and copy makes a shallow clone.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

public class CutLevelSetting implements Cloneable {


    public final CutLevelSetting copy() {
        try {
            return (CutLevelSetting) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public final int getCutLevel() {
        return this.cutLevel;
    }

    public final boolean isNoCut() {
        return this.cutLevel == 0;
    }


    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final boolean equals(Object o) {
        // A null argument counts as equal only to a no-cut setting, so a missing setting and level
        // 0 compare the same. Compared with null, level 50 falls through to the instanceof test
        // and returns false.
        if (o == null && this.isNoCut()) {
            return true;
        }

        if (!(o instanceof CutLevelSetting)) {
            return false;
        }

        CutLevelSetting csl = (CutLevelSetting) o;
        return this.cutLevel == csl.cutLevel;
    }

    @Override
    public final int hashCode() {
        // The level itself is the hash, so equal instances always hash equally.
        return cutLevel;
    }

    @SerializedName("cutLevel")
    private int cutLevel = 50;
}
