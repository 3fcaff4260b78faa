/*
 * Maps a Mask element. Mode starts at 1, and that value stays when the attribute is absent.
 */
package app.titletag;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Mask {
    @Attribute(name = "Mode", required = false)
    public int mode = 1;

    @Attribute(name = "Source", required = false)
    public String sourceFile;

    @Element(name = "Position", required = false)
    public Position position;
}
