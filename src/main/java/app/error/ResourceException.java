/*
 * Application error for a named resource that could not be found, with a message built from the
 * name followed by " not found".
 */
package app.error;

import androidx.annotation.NonNull;

import sytevo.ui.CommonUtils;

public class ResourceException extends AppException
{
  /**
   * Null when built from a cause alone; otherwise the name given to the public constructor.
   */
  public final String name;

  private ResourceException() {
    this(null, 0L, Stage.UNKNOWN);
  }

  private ResourceException(Throwable cause) {
    super(cause);
    this.name = null;
  }

  public ResourceException(String name, long value, @NonNull Stage stage) {
    super(CommonUtils.concatTwo(name, " not found"));
    this.name = name;
  }

  public enum Stage {
    UNKNOWN,
    PREPARE,
    TX_INIT,
    TX_FRAME,
    TX_CACHE,
    MEDIA,
    DRAWABLE
  }
}
