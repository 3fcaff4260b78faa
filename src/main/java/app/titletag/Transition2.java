/*
 * Maps a Transition element. Type, Start, Duration, Name and ID are required, so a Transition
 * missing any of them fails to read; Src, Script and Direction are optional.
 */
package app.titletag;

import org.simpleframework.xml.Attribute;

public class Transition2 {
    @Attribute(name = "Type")
    public String type;

    @Attribute(name = "Start")
    public Long start;

    @Attribute(name = "Duration")
    public Long duration;

    @Attribute(name = "Name")
    public String name;

    @Attribute(name = "ID")
    public String id;

    @Attribute(name = "Src", required = false)
    public String src;

    @Attribute(name = "Script", required = false)
    public String script;

    @Attribute(name = "Direction", required = false)
    public String direction;
}
