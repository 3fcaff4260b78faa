/*
 * Thrown by queryLicense when the server answers 304 Not Modified.
 */
package com.torletro.videoaddesigner.templatexml.network;

public class NotModifiedException extends Exception {
}
