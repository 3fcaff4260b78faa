/*
 * Holds the Colorboard element's required Color attribute, which adjustTitleColor parses.
 */
package app.templatexml;

import org.simpleframework.xml.Attribute;

public class ColorboardSetting {
    @Attribute(name = "Color")
    public String color;
}
