/*
 * Maps this template element's Name attribute, which Simple XML requires by default.
 */
package app.templatexml;

import org.simpleframework.xml.Attribute;

public class Template1x1 {
    @Attribute(name = "Name")
    public String name;
}
