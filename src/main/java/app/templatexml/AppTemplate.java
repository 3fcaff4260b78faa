/*
 * Maps a template's XML to fields through Simple XML: a required TemplateID attribute, Colorboard
 * and Title, plus optional elements for each aspect ratio. adjustTitleColor reads the colorboard
 * and title colours and rewrites the title colour when the two are too alike.
 */
package app.templatexml;

import app.color.ColorUtils;

import com.torletro.videoaddesigner.templatexml.APPTemplateDumper;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import app.titletag.TitleTag;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class AppTemplate{
    @Attribute(name = "TemplateID")
    public String templateID;

    @Element(name = "Colorboard")
    public ColorboardSetting colorboard;

    @Element(name = "APP_Template_16_9", required = false)
    public Template16x9 app_template_16_9;

    @Element(name = "APP_Template_9_16", required = false)
    public Template9x16 app_template_9_16;

    @Element(name = "APP_Template_1_1", required = false)
    public Template1x1 app_template_1_1;

    @Element(name = "APP_Template_2160_3040", required = false)
    public Template2160x3040 app_template_2160_3040;

    @Element(name = "Title")
    public TitleTag title;

    public final void adjustTitleColor() {
        // Colorboard and title are required elements, so a parsed template has both.
        int colorboardColor = APPTemplateParser.parseColor(colorboard.color);
        int titleColor = APPTemplateParser.parseColor(title.color);
        // A title too close to the colorboard becomes black or white, whichever stands out more.
        if (ColorUtils.colorDistance(colorboardColor, titleColor, ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000) <= 15.0) {
            // -1 is opaque white and -16777216 is opaque black as ARGB ints. If the colorboard is
            // nearer to white, the title becomes black; on a tie or otherwise it becomes white.
            if (ColorUtils.colorDistance(colorboardColor, -1, ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000) < ColorUtils.colorDistance(colorboardColor, -16777216, ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000)) {
                this.title.color = APPTemplateDumper.formatColor(-16777216);
            } else {
                this.title.color = APPTemplateDumper.formatColor(-1);
            }
        }
    }
}
