/*
 * A request event that also carries an attribute value in a final field; its source is still the
 * servlet context.
 */
package servlet;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

public class RequestAttributeEvent extends RequestEvent {

    public final Object value;

    public RequestAttributeEvent(ServletContext context, ServletRequest request, String name, Object value) {
        super(context, request);
        this.value = value;
    }
}
