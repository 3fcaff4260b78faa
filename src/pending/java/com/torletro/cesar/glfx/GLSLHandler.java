package com.torletro.cesar.glfx;

/**
 * Binds one GLFX parameter to its shader variable mGLName: init once the program is made,
 * updateProgress after the parameter's value changed, doWork to upload the value to the program in
 * use, doRelease when the effect is dropped. Runs on the GL thread.
 */
public abstract class GLSLHandler {
    protected final String mGLName;

    public GLSLHandler(String glName) {
        mGLName = glName;
    }

    public abstract void init(boolean isUseExternal);

    public abstract void updateProgress();

    public abstract void doWork(int programId);

    public abstract void doRelease();
}
