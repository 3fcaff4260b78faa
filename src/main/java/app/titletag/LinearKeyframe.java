/*
 * Maps one LINEAR keyframe. All three attributes are required, and VALUE is kept as text.
 */
package app.titletag;

import org.simpleframework.xml.Attribute;

//<LINEAR VALID="TRUE" TIME="0" VALUE="22.5813" />
public class LinearKeyframe {
    @Attribute(name = "VALID")
    public Boolean valid;

    @Attribute(name = "TIME")
    public Long time;

    @Attribute(name = "VALUE")
    public String value;
}
