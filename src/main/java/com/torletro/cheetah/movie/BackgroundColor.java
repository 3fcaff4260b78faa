/*
 * A background-colour effect with effect type 1: apply pushes the stored colour into the inherited
 * colorPattern, and copy makes a shallow clone.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

public class BackgroundColor extends EffectBase implements Cloneable {

    public BackgroundColor(int backgroundColor) {
        this.effectType = 1;
        this.backgroundColor = backgroundColor;
    }

    /**
     * The boolean is never read, so this builds exactly what the one-argument constructor builds.
     */
    public BackgroundColor(int backgroundColor, boolean flag) {
        this.effectType = 1;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final EffectBase copy() {
        try {
            return (BackgroundColor) super.clone();
        } catch (CloneNotSupportedException e) {
            // copy returns null instead of throwing when cloning fails.
            return null;
        }
    }

    @Override
    public final void apply() {
        // apply does nothing until colorPattern has been set.
        if (this.colorPattern == null) {
            return;
        }

        this.colorPattern.setBackgroundColor(backgroundColor);
    }

    @SerializedName("backgroundColor")
    private int backgroundColor;
}
