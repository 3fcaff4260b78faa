package app.titletag;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

/**
 * Model (Scene XML Object)
 * <p> AppX의 프로젝트화된 TITLETAG 데이터를 담고있는 객체
 * <pre>
 *  &lt;PROJECT FrameRate="25" AspectRatio="169" VideoVol="0" MuteVideoVol="0"&gt;
 *       &lt;Scene  Marker=""&gt;
 *           &lt;+[Track...] /&gt;
 *           &lt;Track&gt;Object&lt;/Track&gt;
 *       &lt;/Scene&gt;
 *       &lt;Music&gt;Object&lt;/Music&gt;?
 *   &lt;/PROJECT&gt;
 * </pre>
 */
public class Scene {

    /**
     * Track children sit inline under Scene; a Scene with no Track still parses, leaving the list
     * null.
     */
    @ElementListUnion( {
            @ElementList(entry = "Track", type = Track2.class, inline = true, empty = false, required = false)
    })
    public List<Track2> trackList;

    /**
     * Marker is optional and stays null if absent.
     */
    @Attribute(name = "Marker", required = false)
    public Long marker;
}
