/*
 * Maps a Shadow element. Color, Blur, Offset and Opacity are required. Offset is kept as raw text,
 * such as the pair 2,2, and Blur maps to blurRadius.
 */
package app.titletag;

import org.simpleframework.xml.Attribute;

public class Shadow {

    @Attribute(name = "Enable", required = false)
    public Boolean enable;

    @Attribute(name = "Idx", required = false)
    public Integer idx;

    @Attribute(name = "Color")
    public String color;

    @Attribute(name = "Force", required = false)
    public Boolean force;

    @Attribute(name = "Blur")
    public Float blurRadius;

    @Attribute(name = "Offset")
    public String offset;

    @Attribute(name = "Opacity")
    public Integer opacity;
}
