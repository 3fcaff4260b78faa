/*
 * Service error for failed requests, with the four usual message and cause constructor forms.
 */
package app.error;

public class RequestException extends ServiceException
{
  public RequestException() {
  }

  public RequestException(String message, Throwable cause) {
    super(message, cause);
  }

  public RequestException(String message) {
    super(message);
  }

  public RequestException(Throwable cause) {
    super(cause);
  }
}
