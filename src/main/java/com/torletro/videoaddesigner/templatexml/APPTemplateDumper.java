package com.torletro.videoaddesigner.templatexml;

import android.graphics.Color;

import com.torletro.cheetah.movie.MovieEffectClip;

import app.templatexml.AppTemplate;
import app.titletag.Clip;
import app.titletag.Music;
import app.titletag.Scene;

/**
 * The writing side of {@link APPTemplateParser}: colors are written as the decimal "r,g,b" that
 * parseColor reads, and a listener is told of each unit, scene and template tag as a project is
 * written out as a template.
 */
public final class APPTemplateDumper {

    /** Receives each part of the project as its template tag is written, to add to that tag. */
    public interface OnProcessUnitListener {
        void onProcessMasterClipUnit(MovieEffectClip effectClip, Clip clipInfo, int clipTrack, int clipIndex);

        void onProcessMusicUnit(MovieEffectClip effectClip, Music musicInfo, int musicTrack, int musicIndex);

        void onProcessPiPClipUnit(MovieEffectClip effectClip, Clip clipInfo, int clipTrack, int clipIndex);

        void onProcessSceneTag(Scene scene, int scenePosition);

        void onProcessTemplateTag(AppTemplate templateTag);
    }

    private APPTemplateDumper() {
    }

    /** Writes color as "r,g,b" (alpha is dropped), e.g. -1 gives "255,255,255". */
    public static String formatColor(int color) {
        return Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
    }
}
