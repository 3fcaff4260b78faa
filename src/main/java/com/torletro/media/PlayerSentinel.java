/*
 * Empty abstract class with no members, so it cannot be instantiated.
 */
package com.torletro.media;

public abstract class PlayerSentinel {
}
