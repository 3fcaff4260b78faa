package app.titletag;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * Model (Root XML Object)
 * <p> AppX의 프로젝트화된 TITLETAG 데이터를 담고있는 객체
 * <pre>
 *  &lt;PROJECT FrameRate="25" AspectRatio="169" VideoVol="0" MuteVideoVol="0"&gt;
 *       &lt;Scene  /&gt;
 *       &lt;+[Scene...] /&gt;
 *       &lt;Music&gt;Object&lt;/Music&gt;?
 *   &lt;/PROJECT&gt;
 * </pre>
 */
@Root(name = "PROJECT")
public class Project {

    /**
     * Each Scene child is read straight under PROJECT with no wrapper; empty = false means no
     * Scene at all is not accepted.
     */
    @ElementListUnion({@ElementList(entry = "Scene", type = Scene.class, inline = true, empty = false)})
    public List<Scene> sceneList;

    @Element(name = "Music", required = false)
    public Music music;

    /**
     * FrameRate and AspectRatio are required, so parsing fails if either attribute is absent.
     */
    @Attribute(name="FrameRate")
    public float frameRate;

    @Attribute(name="AspectRatio")
    public String aspectRatio;

    @Attribute(name = "Type", required = false)
    public String type;

    /**
     * Wrapper types stay null when the attribute is missing, unlike a primitive.
     */
    @Attribute(name = "VideoVol", required = false)
    public Integer videoVol;

    @Attribute(name = "MuteVideoVol", required = false)
    public Boolean muteVideoVol;
}
