package com.torletro.videoaddesigner.util.hardwareInfo;

/**
 * Marker of the stores of hardware support results (SupportPrefs).
 */
public interface Loggable {
}
