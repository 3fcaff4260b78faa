/*
 * Data holder that adds an ItemInfo field to the members inherited from BaseInfo.
 */
package app.background;

import pixabay.ItemInfo;

public final class BackdropColorCommand extends BaseInfo {

    public ItemInfo info;
}
