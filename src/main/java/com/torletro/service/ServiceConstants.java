/*
 * Holds the nested VideoConverterError interface, which declares no members.
 */
package com.torletro.service;

public interface ServiceConstants {

    public interface VideoConverterError {
    }
}
