package app.background;

import app.item.ItemInfo;

/**
 * Command payload carrying the item it applies to.
 */
public final class BackdropColorCommand extends BaseInfo {

    public ItemInfo info;
}
