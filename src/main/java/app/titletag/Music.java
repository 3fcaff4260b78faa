package app.titletag;

import org.simpleframework.xml.Attribute;

/**
 * Model (Music XML Object)
 * <pre>
 *      &lt;Music Src="" TrimStart="" TrimStop="" /&gt;
 *      &lt;Music Src="" TrimStart="" TrimStop="" iStockID="" /&gt;
 *      &lt;Music Src="" TrimStart="" TrimStop="" FadeIn="" FadeOut="" iStockID="" iStockType="" /&gt;
 *      &lt;Music Src="" TrimStart="" TrimStop="" FadeIn="" FadeOut="" iStockID="" iStockType="" Vol="" /&gt;
 * </pre>
 */
public class Music {

    /**
     * Src and both trim values are required; the fade, stock and volume attributes may be omitted.
     */
    @Attribute(name = "Src")
    public String src;

    @Attribute(name = "TrimStart")
    public Long trimStart;

    @Attribute(name = "TrimStop")
    public Long trimStop;

    /**
     * FadeIn and FadeOut stay null rather than false when the attribute is missing.
     */
    @Attribute(name = "FadeIn", required = false)
    public Boolean fadeIn;

    @Attribute(name = "FadeOut", required = false)
    public Boolean fadeOut;

    @Attribute(name = "iStockID", required = false)
    public String iStockID;

    @Attribute(name = "iStockType", required = false)
    public String iStockType;

    @Attribute(name = "Vol", required = false)
    public Integer vol;
}
