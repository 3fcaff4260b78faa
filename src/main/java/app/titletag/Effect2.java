/*
 * Holds an EFFECT element: its required ID and GUID attributes, plus zero or more inline PARAM
 * children.
 */
package app.titletag;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

public class Effect2 {
    @Attribute(name = "ID")
    public String id;

    @ElementListUnion({@ElementList(entry = "PARAM", type = Param.class, inline = true, empty = false, required = false)})
    public List<Param> paramList;

    @Attribute(name = "GUID")
    public String guid;
}
