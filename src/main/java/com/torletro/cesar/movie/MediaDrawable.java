package com.torletro.cesar.movie;

/**
 * A drawable resource drawn as an image, such as a vector sticker.
 */
public class MediaDrawable extends Media {
}
