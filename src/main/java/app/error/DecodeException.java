/*
 * Unchecked application error for decode failures, with the four usual constructor forms.
 */
package app.error;

public class DecodeException extends AppException
{
  public DecodeException() {
  }

  public DecodeException(String message, Throwable cause) {
    super(message, cause);
  }

  public DecodeException(String message) {
    super(message);
  }

  public DecodeException(Throwable cause) {
    super(cause);
  }
}
