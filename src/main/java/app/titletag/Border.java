/*
 * Holds the attributes of a Border element. Color, Width and Opacity are required, so reading
 * fails when any of them is absent.
 */
package app.titletag;

import org.simpleframework.xml.Attribute;

public class Border {
    @Attribute(name = "Enable", required = false)
    public Boolean enable;

    @Attribute(name = "Idx", required = false)
    public Integer idx;

    @Attribute(name = "Color")
    public String color;

    @Attribute(name = "Width")
    public Float width;

    @Attribute(name = "Opacity")
    public Integer opacity;
}
