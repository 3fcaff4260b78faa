/*
 * Maps one Clip XML element, which the Simple XML reader fills in: its timing, source, placement,
 * nested transition, effect, lookup table, colors, titles and picture-in-picture block. Type,
 * Start and Stop are the only required attributes. After the reader fills the fields, commitPip
 * copies the first parsed Pip into the pip field, which the reader itself skips.
 */
package app.titletag;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.core.Commit;

public class Clip {
    @Attribute(name = "Type")
    public String type;

    /**
     * True for a Type of colorboard in any letter case, or for any clip that has a Color
     * attribute, whatever its Type. A null Type gives false on the first test without throwing,
     * because equalsIgnoreCase is called on the literal.
     */
    public final boolean isColorBoard() {
        return "colorboard".equalsIgnoreCase(this.type) || this.color != null;
    }
    public final boolean isPip() {
        return "pip".equalsIgnoreCase(this.type);
    }
    /** A motion graphics title ("mgtitle"), as the template parser tells it apart. */
    public final boolean isMotionGraphicsTitle() {
        return "mgtitle".equalsIgnoreCase(this.type);
    }
    @Attribute(name = "Src", required = false)
    public String src;

    @Attribute(name = "Color", required = false)
    public String color;

    @Attribute(name = "Alpha", required = false)
    public Long alpha;

    @Attribute(name = "Start")
    public Long start;

    @Attribute(name = "Stop")
    public Long stop;

    @Attribute(name = "TrimStart", required = false)
    public Long trimStart;

    @Attribute(name = "TrimStop", required = false)
    public Long trimStop;

    @Element(name = "Position", required = false)
    public Position position;

    @Element(name = "Transition", required = false)
    public Transition2 transition;

    @ElementListUnion({@ElementList(entry = "GraphicsColor", type = GraphicsColor.class, inline = true, empty = false, required = false)})
    public List<GraphicsColor> graphicsColors;

    @ElementListUnion({@ElementList(entry = "Title", type = TitleTag.class, inline = true, empty = false, required = false)})
    public List<TitleTag> titles;

    /**
     * Only the first entry is exposed, through the pip field; the list itself stays private.
     */
    @ElementList(name = "Pip", inline = true, required = false)
    private List<Pip> pipList;

    @Transient
    public Pip pip;

    /**
     * Runs once the reader has filled this object. With no Pip elements, pip stays null; with
     * several, only the first is kept.
     */
    @Commit
    private void commitPip() {
        if (this.pipList != null && !this.pipList.isEmpty()) {
            this.pip = this.pipList.get(0);
        }
    }

    @Attribute(name = "EditType", required = false)
    public String editType;

    @Attribute(name = "Script", required = false)
    public String script;

    @Attribute(name = "BtnW", required = false)
    public Float btnW;

    @Attribute(name = "BtnH", required = false)
    public Float btnH;

    @Attribute(name = "BtnPosX", required = false)
    public Float btnPosX;

    @Attribute(name = "BtnPosY", required = false)
    public Float btnPosY;

    @Element(name = "EFFECT", required = false)
    public Effect2 effect;

    @Attribute(name = "iStockID", required = false)
    public String iStockID;

    @Attribute(name = "iStockType", required = false)
    public String iStockType;

    @Element(name = "LUT", required = false)
    public LookupTable LUT;

    @Attribute(name = "FlipH", required = false)
    public Boolean flipH;

    @Attribute(name = "FlipV", required = false)
    public Boolean flipV;

}
