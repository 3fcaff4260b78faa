package com.torletro.cesar.exceptions;

/**
 * Thrown by MediaEncoder when no encoder on the device accepts the requested format.
 */
public class NoSupportedEncoderException extends RuntimeException {

    public NoSupportedEncoderException(String message) {
        super(message);
    }
}
