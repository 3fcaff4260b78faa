/*
 * Abstract InputStream base that adds no members of its own.
 */
package servlet;

import java.io.InputStream;

public abstract class BaseInputStream extends InputStream {
}
