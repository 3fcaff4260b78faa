/*
 * Maps a Track element as an inline list of Clip children; the list is optional.
 */
package app.titletag;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

public class Track2 {

    @ElementListUnion( {
            @ElementList(entry = "Clip", type = Clip.class, inline = true, required = false)
    })
    public List<Clip> clipList;
}
