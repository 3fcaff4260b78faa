/*
 * Rebuilds the PiP tool strip when an observed list changes. Mode 0 copies the list and filters
 * out items the current scene or clip should not offer. It then sizes the recycler view and its
 * layout manager from the remaining count, installs the items in the tool adapter, hides every
 * child of the tool container and clears the selection. Any other mode stores the list as is,
 * flags it as changed and refreshes the fragment's views.
 */
package app.pip.trim;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.pip.SceneEditor;
import app.preview.ListItemModel;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.VisibleItemsLinearLayoutManager;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

import java.util.ArrayList;
import java.util.List;

public final class PeldeTixListObserver implements Observer {
    public final int mode;
    public final PeldeTixFragment fragment;

    public PeldeTixListObserver(PeldeTixFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        switch (this.mode) {
            case 0: {
                PeldeTixFragment f = this.fragment;
                List list = (List) o;
                // Copying lets removeIf run without changing the list that was observed.
                List<ListItemModel> itemList = new ArrayList<>(list);
                if (f.getActivity() instanceof ToolListenerSceneProvider) {
                    SceneEditor sceneEditor = ((ToolListenerSceneProvider) f.getActivity()).getSceneEditor();
                    if (sceneEditor != null && sceneEditor.isRestricted()) {
                        // ResourceIdFilter type 0 removes items with one particular label resource
                        // when the scene editor is restricted.
                        itemList.removeIf(new ResourceIdFilter(0));
                    }
                }
                // Trim and move works on a video PiP only (PiPTrimMoveFragment.setTimelineUnit).
                if (f.currentClip == null || !(f.currentClip.getTimelineClip() instanceof TimelinePiPClip && ((TimelinePiPClip) f.currentClip.getTimelineClip()).isVideo())) {
                    itemList.removeIf(item -> item.label == R.string.pip_tool_trim_move);
                }

                float displayItemsF = (float) 5;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) f.binding.peldeTixRecyclerView.getLayoutParams();
                float fSize = itemList.size();
                // At most 4.5 items are passed to the layout manager. Example: 3 items give minf 3
                // and an end margin equal to the start margin; 6 items give minf 4.5 and an end
                // margin of 0.
                float minf = Math.min(fSize, displayItemsF - 0.5f);
                int recyclerViewWidth;
                if (fSize > displayItemsF - 0.5f) {
                    recyclerViewWidth = 0;
                } else {
                    recyclerViewWidth = layoutParams.getMarginStart();
                }
                layoutParams.setMarginEnd(recyclerViewWidth);

                VisibleItemsLinearLayoutManager layoutManager = new VisibleItemsLinearLayoutManager(f.getContext(), LinearLayoutManager.HORIZONTAL, false, minf);
                f.binding.peldeTixRecyclerView.setLayoutParams(layoutParams);
                f.binding.peldeTixRecyclerView.setLayoutManager(layoutManager);

                // notifyDataSetChanged is needed because the items field is replaced directly.
                f.toolAdapter.items = itemList;
                f.toolAdapter.notifyDataSetChanged();

                int size = f.binding.toolContainer.getChildCount();
                for (int i = 0; i < size; i++) {
                    View v = f.binding.toolContainer.getChildAt(i);
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                }
                // Setting -1 clears the selection to match the hidden panels.
                f.toolAdapter.selectedPosition = -1;
                break;
            }
            default: {
                PeldeTixFragment f = this.fragment;
                // Unlike mode 0, this path neither copies nor filters; the adapter holds the
                // observed list itself and no notify call is made here.
                Object list = o;
                f.listChanged = true;
                f.toolAdapter.items = (List) list;
                f.refreshViews();
                break;
            }
        }
    }
}
