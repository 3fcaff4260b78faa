/*
 * A Glide target that, once a thumbnail drawable is ready, hands it to the ProjectGridAdapter as a
 * change payload for one position instead of loading it into a view.
 */
package app.template;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter;

import com.bumptech.glide.request.target.CustomTarget;

public class ProjectThumbnailTarget extends CustomTarget<Drawable> {
    public final ProjectGridAdapter adapter;
    public final int position;

    public ProjectThumbnailTarget(ProjectGridAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public final void onResourceReady(Drawable resource, Transition transition) {
        Drawable drawable = resource;
        // The drawable travels as the payload, which RecyclerView passes in the payload list of
        // onBindViewHolder for that row.
        adapter.notifyItemChanged(position, drawable);
    }
}
