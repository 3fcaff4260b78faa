/*
 * Maps this template element's Name attribute, which Simple XML requires by default.
 */
package app.templatexml;

import org.simpleframework.xml.Attribute;

public class Template16x9{
        @Attribute(name = "Name")
        public String name;
}
