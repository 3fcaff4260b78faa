/*
 * Event whose source is the servlet context; a null context throws IllegalArgumentException.
 */
package servlet;

import java.util.EventObject;

import javax.servlet.ServletContext;

public class ContextEvent extends EventObject {

    public ContextEvent(ServletContext servletContext) {
        super(servletContext);
    }
}
