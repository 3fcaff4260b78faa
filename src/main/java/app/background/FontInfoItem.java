package app.background;

import pixabay.ItemInfo;

/**
 * One hit of a stock media search as the search view models and the result list keep it: the
 * hit's info, or null.
 */
public class FontInfoItem {
    public ItemInfo info;
}
