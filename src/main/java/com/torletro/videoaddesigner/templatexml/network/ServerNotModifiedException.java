package com.torletro.videoaddesigner.templatexml.network;

/**
 * The name the photo and sticker queries throw a 304 under; it is the same answer as
 * NotModifiedException (the sent eTag is still current).
 */
public class ServerNotModifiedException extends NotModifiedException {
}
