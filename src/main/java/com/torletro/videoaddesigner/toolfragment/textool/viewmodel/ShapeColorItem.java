package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

/**
 * One shape group of a motion graphics clip in the shape colour list: the group's image, the mask
 * that takes the colour, its title and its colour. The setters return the item so entries can be
 * built in one expression.
 */
public class ShapeColorItem {
    private int imageRes;
    private int maskImageRes;
    private String title;
    private int color;

    public ShapeColorItem setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public ShapeColorItem setMaskImageRes(int maskImageRes) {
        this.maskImageRes = maskImageRes;
        return this;
    }

    public ShapeColorItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShapeColorItem setColor(int color) {
        this.color = color;
        return this;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getMaskImageRes() {
        return maskImageRes;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }
}
