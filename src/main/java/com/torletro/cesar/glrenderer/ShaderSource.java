package com.torletro.cesar.glrenderer;

/**
 * Names of a program's vertex and fragment shader files in the effect's folder, each with the
 * defines put before its text.
 */
public class ShaderSource {
    public final String vertexName;
    public final String vertexDefines;
    public final String fragmentName;
    public final String fragmentDefines;

    public ShaderSource(String vertexName, String fragmentName) {
        this(vertexName, "", fragmentName, "");
    }

    public ShaderSource(String vertexName, String vertexDefines, String fragmentName, String fragmentDefines) {
        this.vertexName = vertexName;
        this.vertexDefines = vertexDefines;
        this.fragmentName = fragmentName;
        this.fragmentDefines = fragmentDefines;
    }
}
