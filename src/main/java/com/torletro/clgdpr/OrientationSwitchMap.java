/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.torletro.clgdpr;

public abstract class OrientationSwitchMap {
}
