/*
 * Runs one of three deferred UI updates, chosen by the constructor used and stored in kind, with
 * index, count and the three Object fields reused differently for each kind. Kind 0 forwards a
 * style click to a StyleClickListener only while the download manager's current tracker exists and
 * is not cancelled. Kind 1 writes an overall progress percentage into an action dialog's message.
 * Kind 2 puts a bitmap into one frame of a preview holder's strip, but only while the holder still
 * matches the request index and request string.
 */
package app.garnobex;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.binding.ActionDialogBinding;
import catalog.PremiumCatalog.CatalogItem;
import app.launcher.ProjectSelectionFragment;
import download.DownloadManager;
import download.ProgressTracker;

import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity;
import com.torletro.videoaddesigner.toolfragment.styletool.StyleClickListener;
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter;

import java.util.ArrayList;

public final class StyleUpdateRunnable implements Runnable {
    /**
     * Holds the cut start in kind 0, the item index in kind 1 and the request index in kind 2.
     */
    public final int index;
    /**
     * Holds the cut end in kind 0, the progress of the current item in kind 1 and the child index
     * in the frame strip in kind 2.
     */
    public final int count;
    /**
     * Holds the StyleClickListener, the item list or the preview holder, for kinds 0, 1 and 2 in
     * that order.
     */
    public final Object target;
    public final Object data;
    /**
     * Holds the before style, the ProjectSelectionFragment or the Bitmap, for kinds 0, 1 and 2 in
     * that order.
     */
    public final Object extra;
    public final int kind;

    public StyleUpdateRunnable(StyleClickListener listener, CatalogItem afterStyle, CatalogItem beforeStyle, int cutStart, int cutEnd) {
        this.kind = 0;
        this.target = listener;
        this.data = afterStyle;
        this.extra = beforeStyle;
        this.index = cutStart;
        this.count = cutEnd;
    }

    public StyleUpdateRunnable(int index, int count, ArrayList items, ActionDialogBinding binding, ProjectSelectionFragment fragment) {
        this.kind = 1;
        this.index = index;
        this.count = count;
        this.target = items;
        this.data = binding;
        this.extra = fragment;
    }

    public StyleUpdateRunnable(SyteVoViewerActivity.PreviewAdapter.PreviewViewHolder holder, String request, int requestIndex, int childIndex, Bitmap bitmap) {
        this.kind = 2;
        this.target = holder;
        this.data = request;
        this.index = requestIndex;
        this.count = childIndex;
        this.extra = bitmap;
    }

    public void run() {
        switch (this.kind) {
            case 0: {
                StyleClickListener listener = (StyleClickListener) this.target;
                CatalogItem afterStyle = (CatalogItem) this.data;
                CatalogItem beforeStyle = (CatalogItem) this.extra;
                int cutStart = this.index;
                int cutEnd = this.count;
                DownloadManager stateManager = DownloadManager.getInstance();
                ProgressTracker progress = stateManager.currentTracker;
                // Only apply the style while processing is not cancelled
                if (progress != null && !progress.cancelled) {
                    listener.onStyleClicked(afterStyle, beforeStyle, cutStart, cutEnd);
                }
                break;
            }
            case 1: {
                ProjectGridAdapter adapter = ProjectSelectionFragment.gridAdapter;
                ArrayList items = (ArrayList) this.target;
                ActionDialogBinding binding = (ActionDialogBinding) this.data;
                ProjectSelectionFragment fragment = (ProjectSelectionFragment) this.extra;
                int progressCount = this.count;
                // Overall progress in percent
                Object[] args = new Object[]{(progressCount + this.index * 100) / items.size()};
                String text = fragment.getString(2131757618, args);
                binding.message.setText(text);
                break;
            }
            case 2: {
                SyteVoViewerActivity.PreviewAdapter.PreviewViewHolder holder = (SyteVoViewerActivity.PreviewAdapter.PreviewViewHolder) this.target;
                String request = (String) this.data;
                int requestIndex = this.index;
                int childIndex = this.count;
                // When the holder no longer matches requestIndex and request, the bitmap is
                // discarded and no view is touched.
                if (!holder.matchesRequest(requestIndex, request)) {
                    break;
                }

                View child = holder.frameStrip.getChildAt(childIndex);
                ImageView imageView;
                // getChildAt returns null for an index out of range, and null fails instanceof
                // just as a non-ImageView child does, so in both cases no bitmap is set.
                if (child instanceof ImageView) {
                    imageView = (ImageView) child;
                } else {
                    imageView = null;
                }

                if (imageView != null) {
                    imageView.setImageBitmap((Bitmap) this.extra);
                }
                break;
            }
        }

    }
}
