package com.torletro.videoaddesigner.ui.widget.viewholder;

/**
 * One entry of a tool list: its image, its title and whether it shows the "new" badge. The setters
 * return the item so entries can be built in one expression.
 */
public class BasicItem {
    public int imageRes;
    public int titleRes;
    public boolean showNewIcon;

    public BasicItem setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public BasicItem setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public BasicItem setShowNewIcon(boolean showNewIcon) {
        this.showNewIcon = showNewIcon;
        return this;
    }
}
