/*
 * Abstract OutputStream base whose class loading requires the javax.servlet.LocalStrings bundle.
 */
package servlet;

import java.io.OutputStream;
import java.util.ResourceBundle;

public abstract class BaseOutputStream extends OutputStream {
    static {
        ResourceBundle.getBundle(
                "javax.servlet.LocalStrings");
    }
}
