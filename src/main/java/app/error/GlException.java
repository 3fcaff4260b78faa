/*
 * Application error for a failed GL operation.
 */
package app.error;

import util.SharedHelpers;

public class GlException extends AppException
{
  private GlException(String message) {
    super(message);
  }

  public GlException(String operation, int errorCode) {
    // The message is built from the operation name and the error code.
    this(SharedHelpers.concatThenNumber(errorCode, operation, ": glError "));
  }
}
