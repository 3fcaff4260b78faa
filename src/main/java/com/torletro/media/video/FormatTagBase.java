/*
 * Empty abstract class that declares no fields, constructors or methods.
 */
package com.torletro.media.video;

public abstract class FormatTagBase {
}
