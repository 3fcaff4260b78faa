/*
 * Service error for protocol failures, offering the four usual constructor forms, message and
 * cause included.
 */
package app.error;

public class ProtocolException extends ServiceException
{
  public ProtocolException() {
  }

  public ProtocolException(String message, Throwable cause) {
    super(message, cause);
  }

  public ProtocolException(String message) {
    super(message);
  }

  public ProtocolException(Throwable cause) {
    super(cause);
  }
}
