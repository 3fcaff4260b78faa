package com.torletro.videoaddesigner.templatexml.network;

/**
 * Thrown by a content query when the server answers 500.
 */
public class ServerErrorException extends Exception {
}
