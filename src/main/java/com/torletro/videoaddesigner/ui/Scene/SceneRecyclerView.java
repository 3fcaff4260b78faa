package com.torletro.videoaddesigner.ui.Scene;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The editor's list of scenes, laid out in the layouts by this name; it scrolls and holds its
 * scene views as any RecyclerView does.
 */
public class SceneRecyclerView extends RecyclerView {
    public SceneRecyclerView(Context context) {
        super(context);
    }

    public SceneRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
