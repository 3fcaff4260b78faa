/*
 * Another empty abstract type that declares no fields or methods.
 */
package com.torletro.clgdpr;

public abstract class OrientationSwitchMapAlt {
}
