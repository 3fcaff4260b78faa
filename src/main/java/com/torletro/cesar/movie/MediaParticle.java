package com.torletro.cesar.movie;

/**
 * A particle effect; the path names its particle script.
 */
public class MediaParticle extends Media {
}
