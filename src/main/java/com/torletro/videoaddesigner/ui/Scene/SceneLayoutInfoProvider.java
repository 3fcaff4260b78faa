package com.torletro.videoaddesigner.ui.Scene;

import android.content.res.Resources;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Sizes the scene views: a scene keeps the project's ratio (width / height) and is fitted inside
 * the container view. Also holds what the scene list is being edited for.
 */
public class SceneLayoutInfoProvider {

    public enum SceneEditMode {
        EDIT, ADD, ARRANGE, COLOR_PALETTE, FILTER, LAYER, MUSIC_TRIM, MUSIC_VOLUME, PIP_ANIMATION,
        CUTOUT, TRIM_CROP, Preview_ProjectItem
    }

    public final WeakReference<View> containerRef;
    public final Resources resources;
    public float ratio;
    public SceneEditMode editMode = SceneEditMode.EDIT;

    public SceneLayoutInfoProvider(View container, float ratio, Resources resources) {
        this.containerRef = new WeakReference<>(container);
        this.ratio = ratio;
        this.resources = resources;
    }

    public int getViewWidth() {
        View container = containerRef.get();
        return container != null ? container.getWidth() : 0;
    }

    public int getViewHeight() {
        View container = containerRef.get();
        return container != null ? container.getHeight() : 0;
    }

    /** Whether the container is wider than a scene, so that the height limits the scene. */
    private boolean fitsHeight() {
        int viewHeight = getViewHeight();
        return viewHeight > 0 && (float) getViewWidth() / viewHeight > ratio;
    }

    public int getWidth() {
        return fitsHeight() ? Math.round(getViewHeight() * ratio) : getViewWidth();
    }

    public int getHeight() {
        return fitsHeight() ? getViewHeight() : Math.round(getViewWidth() / ratio);
    }

    /** The scene's extent across the list, its height. */
    public float getSceneLength() {
        return getHeight();
    }
}
