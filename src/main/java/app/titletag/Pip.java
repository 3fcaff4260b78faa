package app.titletag;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Model (Pip XML Object)
 * <pre>
 * &lt;Pip Opacity="100" InAnimation="FadeIn" InAnimDuration="300" InAnimStart="0"&gt;
 * &lt;Border Enable="false" Color="#ffdfdfdf" Width="1" Opacity="100" /&gt;
 * &lt;Shadow Enable="false" Color="#ff5b75b6" Blur="3" Offset="2,2" Opacity="50" /&gt;
 * &lt;/Pip&gt;
 * </pre>
 */
public class Pip {

    /**
     * Every attribute here is optional; absent values stay null.
     */
    @Attribute(name = "Opacity", required = false)
    public Integer opacity;

    @Attribute(name = "InAnimation", required = false)
    public String inAnimation;

    /**
     * Duration and start fields are Long, so missing values are null rather than 0.
     */
    @Attribute(name = "InAnimDuration", required = false)
    public Long inAnimDuration;

    @Attribute(name = "InAnimStart", required = false)
    public Long inAnimStart;

    @Attribute(name = "OutAnimation", required = false)
    public String outAnimation;

    @Attribute(name = "OutAnimDuration", required = false)
    public Long outAnimDuration;

    @Attribute(name = "OutAnimStart", required = false)
    public Long outAnimStart;

    /**
     * Border, Shadow and Mask children are each optional and stay null when absent.
     */
    @Element(name = "Border", required = false)
    public Border border;

    @Element(name = "Shadow", required = false)
    public Shadow shadow;

    @Element(name = "Mask", required = false)
    public Mask mask;

    /**
     * EditTime is optional and stays null when the Pip element omits it.
     */
    @Attribute(name = "EditTime", required = false)
    public Long editTime;
}
