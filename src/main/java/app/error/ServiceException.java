/*
 * Application error grouping service failures; ProtocolException and RequestException extend it.
 */
package app.error;

public class ServiceException extends AppException
{
  public ServiceException() {
  }

  public ServiceException(String message, Throwable cause) {
    super(message, cause);
  }

  public ServiceException(String message) {
    super(message);
  }

  public ServiceException(Throwable cause) {
    super(cause);
  }
}
