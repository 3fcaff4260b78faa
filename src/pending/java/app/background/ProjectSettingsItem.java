package app.background;

import app.media.GettyMediaInfo;

/**
 * Settings payload carrying stock-media info.
 */
public final class ProjectSettingsItem extends BaseInfo {

    public GettyMediaInfo info;
}
