package com.torletro.videoaddesigner.ui.Scene;

import com.torletro.cheetah.movie.MovieEffectClip;

/**
 * Implemented by the editor activity: an item of a scene was selected, for example right after it
 * was added, so the editor highlights it and opens its tools.
 */
public interface SceneItemSelectedInterface {

    /** sceneIndex is -1 for the scene now shown. */
    void itemInSceneSelected(MovieEffectClip item, int sceneIndex);

    /** The player was sent to play scene sceneIndex (after a sticker was placed on it). */
    void scenePlayClicked(int sceneIndex);
}
