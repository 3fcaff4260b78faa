/*
 * Builds two int tables indexed by enum ordinal that give each Media.Orientation constant and each
 * VideoComposer.RenderObject.Type constant a fixed number starting at 1. Code switching on these
 * enums can look a constant up here and branch on that number instead of on the ordinal, so
 * reordering the constants does not change the numbers. Both tables are filled once, in the static
 * initializer.
 */
package com.torletro.cesar.renderengine;

import com.torletro.cesar.movie.Media;

/**
 * Ordinal lookup tables for switches over Media.Orientation and VideoComposer.RenderObject.Type.
 */
public abstract class RenderSwitchMaps
{
    /**
     * Sized from values() so every ordinal has a slot; a slot not assigned below stays 0.
     */
    public static final int[] ORIENTATION_CASES = new int[Media.Orientation.values().length];
    public static final int[] RENDER_OBJECT_TYPE_CASES;

    /**
     * Each assignment has its own try, so a constant missing from the enum at run time raises
     * NoSuchFieldError, leaves only its own slot at 0, and does not stop the rest from being
     * filled.
     */
    static
    {
        try
        {
            ORIENTATION_CASES[Media.Orientation.ORIENTATION_0.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ORIENTATION_CASES[Media.Orientation.ORIENTATION_90.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ORIENTATION_CASES[Media.Orientation.ORIENTATION_180.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ORIENTATION_CASES[Media.Orientation.ORIENTATION_270.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        // The numbers 1 to 12 follow the order of the assignments below, whatever the ordinals
        // are; for example, TITLE always maps to 2.
        RENDER_OBJECT_TYPE_CASES = new int[VideoComposer.RenderObject.Type.values().length];
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.TEXTURE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.TITLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.TITLE_EFFECT.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.TITLE_POST_EFFECT.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.TRANSITION.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.GLFX_GENERAL.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.GLFX_PARTICLE.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.PARTICLE.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.STABILIZER.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.BLENDING.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.LAYER_EFFECT.ordinal()] = 11;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            RENDER_OBJECT_TYPE_CASES[VideoComposer.RenderObject.Type.MOTION_GRAPHICS.ordinal()] = 12;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
