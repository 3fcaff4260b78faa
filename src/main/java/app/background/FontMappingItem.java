/*
 * Extends SourceInfo with an enabled flag, a display name and a file path.
 */
package app.background;

public class FontMappingItem extends SourceInfo {

    public boolean enabled = false;

    public String displayName;
    public String filePath;
}
