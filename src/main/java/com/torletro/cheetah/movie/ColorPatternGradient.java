/*
 * Gradient fill effect of type 2: colour stops keyed by offset, placed along a line from a start
 * point to an end point. The points default to top centre (0.5, 0) and bottom centre (0.5, 1).
 * apply pushes the points and then every stop, lowest offset first, onto the ColorPattern linked
 * through EffectBase.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ColorPatternGradient extends EffectBase implements Cloneable {
    @SerializedName("colorList")
    private TreeMap<Float, Integer> colorList;
    @SerializedName("startPosX")
    private float startPosX;
    @SerializedName("startPosY")
    private float startPosY;
    @SerializedName("endPosX")
    private float endPosX;
    @SerializedName("endPosY")
    private float endPosY;
    @SerializedName("positionsInDegree")
    private float positionsInDegree;

    public ColorPatternGradient(SortedMap<Float, Integer> colorList) {
        this.effectType = 2;
        // Copies the stops into a map this object owns, so later changes to the caller's map do
        // not reach it; a null argument makes putAll throw.
        this.colorList = new TreeMap<>();
        this.colorList.putAll(colorList);
        this.startPosX = 0.5f;
        this.startPosY = 0.0f;
        this.endPosX = 0.5f;
        this.endPosY = 1.0f;
        this.positionsInDegree = 0.0f;
    }

    @Override
    public final EffectBase copy() {
        ColorPatternGradient effectBase = null;
        try {
            effectBase = (ColorPatternGradient) clone();
        } catch (CloneNotSupportedException e) {
        }
        return effectBase;
    }

    @Override
    public final void apply() {
        // Nothing happens until a pattern is linked; a null stop map still leaves the line
        // positions set.
        if (this.colorPattern == null) {
            return;
        }
        this.colorPattern.setPosition(this.startPosX, this.startPosY, this.endPosX, this.endPosY);
        if (this.colorList == null) {
            return;
        }
        // TreeMap iterates keys in ascending order, so stops at 0.0 and 1.0 are added in that
        // order.
        for (Map.Entry<Float, Integer> entry : this.colorList.entrySet()) {
            this.colorPattern.addColor(entry.getKey().floatValue(), entry.getValue().intValue());
        }
    }

    public final void setEndPosition(float endPosX, float endPosY) {
        this.endPosX = endPosX;
        this.endPosY = endPosY;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        ColorPatternGradient cloneObj =  (ColorPatternGradient) super.clone();
        if (this.colorList != null) {
            cloneObj.colorList = new TreeMap<>(this.colorList);
        }
        return super.clone();
    }

    public final void setStartPosition(float startPosX, float startPosY) {
        this.startPosX = startPosX;
        this.startPosY = startPosY;
    }

    @Override
    public final String toString() {
        return this.colorList.toString();
    }
}
