package com.torletro.cesar.media.motionGraphics;

/**
 * The motion-graphics effect over the script engine's CLGraphics, which
 * GLRenderHandlerFxMotionGraphics draws: the CLGraphics loads the title template's script, and the
 * script's duration in ms is the effect's durationMs.
 */
public class MotionGraphicsGLFX extends MotionGraphicsEffect
{
    private final CLGraphics mCLGraphics = new CLGraphics();

    public MotionGraphicsGLFX(String titleTemplatePath, long scriptDurationMs)
    {
        mCLGraphics.load(titleTemplatePath);
        durationMs = scriptDurationMs;
    }

    public CLGraphics getCLGraphics()
    {
        return mCLGraphics;
    }

    public long getScriptDuration()
    {
        return durationMs;
    }
}
