package app.error;

import androidx.constraintlayout.core.a_2;

public class GlException extends AppException
{
  private GlException(String message) {
    super(message);
  }

  /**
   * Builds the message from the operation name and the GL error code.
   */
  public GlException(String operation, int errorCode) {
    this(a_2.i(errorCode, operation, ": glError "));
  }
}
