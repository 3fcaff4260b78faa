package com.torletro.videoaddesigner.toolfragment;

import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

/**
 * A tool panel whose items can be dragged out onto the scene: it names the panel's root, its
 * content and the preview image that follows the finger. Subclasses hold a view binding; it is
 * released when the view is destroyed, after which the accessors return null.
 */
public abstract class DraggableFragment extends Fragment {

    /** Drops the view binding. */
    public abstract void releaseBinding();

    @Nullable
    public abstract ImageView getPreviewImage();

    @Nullable
    public abstract ConstraintLayout getContentLayout();

    @Nullable
    public abstract ConstraintLayout getRootLayout();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseBinding();
    }
}
