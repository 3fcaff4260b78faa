package app.background;

import getty.GettyMediaInfo;

/**
 * Settings payload carrying stock-media info.
 */
public final class ProjectSettingsItem extends BaseInfo {

    public GettyMediaInfo info;
}
