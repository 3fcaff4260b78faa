package com.torletro.cesar.glfx;

/**
 * How a GLFX parameter moves between its key frames; a parameter keeps the name (toString) in
 * mProgressMode. NONE keeps the parameter's own value, LINEAR interpolates the key frames.
 */
public enum Interpolation {
    NONE,
    LINEAR
}
