/*
 * Maps a LUT element: a required source and an optional strength.
 */
package app.titletag;

import org.simpleframework.xml.Attribute;

public class LookupTable {
    @Attribute(name = "Src")
    public String src;

    @Attribute(name = "Strength", required = false)
    public Integer strength;
}
