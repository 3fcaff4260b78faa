/*
 * Event whose source is the servlet context and which also keeps the request; EventObject rejects
 * a null context.
 */
package servlet;

import java.util.EventObject;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

public class RequestEvent extends EventObject {

    public final ServletRequest request;

    public RequestEvent(ServletContext servletContext, ServletRequest request) {
        super(servletContext);
        this.request = request;
    }

}
