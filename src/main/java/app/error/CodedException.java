/*
 * State error that carries a string code next to its message.
 */
package app.error;

public class CodedException extends StateException
{
  /**
   * Null when built through the private constructors; the public constructors store whatever code
   * is passed.
   */
  public final String code;

  private CodedException() {
    this.code = null;
  }

  private CodedException(Throwable cause) {
    super(cause);
    this.code = null;
  }

  public CodedException(String code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public CodedException(String code, String message) {
    super(message);
    this.code = code;
  }
}
