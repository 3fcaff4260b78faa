package app.titletag;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

//<PARAM NAME="PropUIDiffuse" TYPE="StringPropT" VALUE="&lt;PropUI DValue='&lt;[#FF000000]&gt;' v='4'/&gt;" />
//<PARAM NAME=CachePassFormat TYPE="UnsignedIntPropT" VALUE="0" />
//<PARAM NAME="PropPercent" TYPE="RealPropT" VALUE="22.5813" >
public class Param {

    /**
     * VALUE is always kept as raw text whatever TYPE says, so callers convert it themselves.
     */
    @Attribute(name = "NAME")
    public String name;

    @Attribute(name = "TYPE")
    public String type;

    @Attribute(name = "VALUE")
    public String value;

    /**
     * Being a primitive, dataType reads as 0 when DATATYPE is absent.
     */
    @Attribute(name = "DATATYPE", required = false)
    public int dataType;

    @Attribute(name = "VALUETYPE", required = false)
    public String valueType;

    /**
     * LINEAR keyframes are inline; this list is marked optional, so a PARAM without any LINEAR
     * child still parses.
     */
    @ElementListUnion({@ElementList(entry = "LINEAR", type = LinearKeyframe.class, inline = true, empty = false, required = false)})
    public List<LinearKeyframe> linearList;
}
