/*
 * Reports a long press on a project grid cell to the adapter's listener, passing the cell's
 * current position and its VideoTemplate.
 */
package app.template;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter;

import app.background.VideoTemplate;

import java.lang.ref.WeakReference;

public final class ProjectInfoLongClickListener implements View.OnLongClickListener {
    public final ProjectGridAdapter adapter;
    public final WeakReference ref;
    public final VideoTemplate project;

    public ProjectInfoLongClickListener(ProjectGridAdapter adapter, WeakReference ref, VideoTemplate project) {
        this.adapter = adapter;
        this.ref = ref;
        this.project = project;
    }

    @Override
    public final boolean onLongClick(View view){
        ProjectGridAdapter adapter = this.adapter;
        WeakReference ref = this.ref;
        // The view holder is held weakly, and once it is collected the press is ignored.
        if (ref.get() != null) {
            int i = ((RecyclerView.ViewHolder)ref.get()).getAdapterPosition();
            adapter.listener.onProjectInfoClicked(i, project);
        }

        // Returning true consumes the press even when it is ignored, so no click follows it.
        return true;
    }

}
