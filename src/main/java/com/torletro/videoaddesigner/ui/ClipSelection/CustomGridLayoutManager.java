package com.torletro.videoaddesigner.ui.ClipSelection;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The media picker grid's layout manager: a plain grid of spanCount columns, whose span lookup the
 * picker sets per data set (headers take a whole row).
 */
public class CustomGridLayoutManager extends GridLayoutManager {
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
