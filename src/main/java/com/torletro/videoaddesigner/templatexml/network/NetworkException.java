/*
 * Checked exception pairing a message with a numeric failure code and an optional underlying
 * exception. The cause is kept in causedException rather than passed to super, so getCause()
 * returns null and toString prints it instead.
 */
package com.torletro.videoaddesigner.templatexml.network;

public class NetworkException extends Exception {
    public final int failCode;
    public Exception causedException;

    public NetworkException(String message, int failCode) {
        super(message);
        this.failCode = failCode;
    }

    @Override
    public final String toString() {
        return "ServerFailCodeException{" +
                "msg=" + getMessage() +
                "responseFailCode=" + failCode +
                ", causedException=" + causedException +
                '}';
    }

    public NetworkException(String message, int failCode, Exception causedExcetpion) {
        super(message);
        this.failCode = failCode;
        this.causedException = causedExcetpion;
    }
}
