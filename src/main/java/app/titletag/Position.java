/*
 * Maps a Position element: X and Y, rotation and per-axis scale. Every attribute is optional, so
 * an empty Position element still parses.
 */
package app.titletag;

import org.simpleframework.xml.Attribute;

public class Position {
    @Attribute(name = "X", required = false)
    public Float positionX;

    @Attribute(name = "Y", required = false)
    public Float positionY;

    @Attribute(name = "Rotation", required = false)
    public Float rotation;

    @Attribute(name = "XScale", required = false)
    public Float scaleX;

    @Attribute(name = "YScale", required = false)
    public Float scaleY;
}
