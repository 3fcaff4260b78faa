/*
 * Adds nothing to Media; only its type tells it apart.
 */
package com.torletro.cesar.movie;

public class MediaVideo extends Media {
}
