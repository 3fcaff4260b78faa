/*
 * A context event that also carries an attribute value, kept in a final field.
 */
package servlet;

import javax.servlet.ServletContext;

public class ContextAttributeEvent extends ContextEvent {
    public final Object value;

    public ContextAttributeEvent(ServletContext context, String name, Object value) {
        super(context);
        this.value = value;
    }
}
