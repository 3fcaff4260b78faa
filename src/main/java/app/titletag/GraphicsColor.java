/*
 * Maps one GraphicsColor element: an optional index and a required color string.
 */
package app.titletag;

import org.simpleframework.xml.Attribute;

//<GraphicsColor Idx="0" Color="#ddb9b9b9" />
public class GraphicsColor {
    @Attribute(name = "Idx", required = false)
    public Integer idx;

    @Attribute(name = "Color")
    public String color;
}
