/*
 * Click handler for two controls on a template row, with the constructor setting the type. The
 * (holder, adapter, position, info) constructor sets type 0, which flips the favorite icon. If the
 * icon ends unselected in selection mode, it calls selectItem, then reports the id, the new state
 * and a FavoriteIconRevertListenerAlt to onSelectionToggled. The (holder, info, adapter, position)
 * constructor sets type 1, which flips the like view and moves the template's like count up or
 * down by one. Type 1 then sets or clears myLike, shows the new count and reports to onLikeChanged
 * with a TemplateLikeResponseListener.
 */
package app.shareable;

import android.view.View;
import android.widget.ImageView;

import com.torletro.videoaddesigner.shareable.FavoriteIconRevertListenerAlt;
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter;
import com.torletro.videoaddesigner.shareable.TemplateLikeResponseListener;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class SelectClickListener implements View.OnClickListener {

    public final int type;

    public final ShareableTemplateAdapter.TemplateViewHolder viewHolder;

    public final ShareableTemplateInfo templateInfo;

    public final ShareableTemplateAdapter adapter;

    public final int position;

    /**
     * Like-button constructor (type 1); its argument order differs from the favorite-icon
     * constructor, so the two cannot be mixed up by type alone.
     */
    public SelectClickListener(ShareableTemplateAdapter.TemplateViewHolder viewHolder, ShareableTemplateInfo shareableTemplateInfo, ShareableTemplateAdapter shareableTemplateAdapter, int position) {
        this.type = 1;
        this.viewHolder = viewHolder;
        this.templateInfo = shareableTemplateInfo;
        this.adapter = shareableTemplateAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        ShareableTemplateAdapter shareableTemplateAdapter = this.adapter;
        ShareableTemplateInfo shareableTemplateInfo = this.templateInfo;
        ShareableTemplateAdapter.TemplateViewHolder viewHolder = this.viewHolder;
        switch (this.type) {
            case 0:
                boolean debugMode = ShareableTemplateAdapter.Companion.isDebugFlag();
                ImageView imageView = viewHolder.favoriteImage;
                // Toggles the favorite state; the selection check and the callback below both read
                // the new value.
                imageView.setSelected(true ^ imageView.isSelected());
                ImageView favoriteIcon = viewHolder.favoriteImage;
                // Only a change to unselected during selection mode updates the adapter's
                // selection.
                if (!favoriteIcon.isSelected() && shareableTemplateAdapter.selectionMode) {
                    shareableTemplateAdapter.selectItem(position);
                }
                Function3 function3 = shareableTemplateAdapter.onSelectionToggled;
                if (function3 != null) {
                    function3.invoke(shareableTemplateInfo.getId(), Boolean.valueOf(favoriteIcon.isSelected()), new FavoriteIconRevertListenerAlt(viewHolder));
                    return;
                }
                return;
            default:
                boolean debugModeValue = ShareableTemplateAdapter.Companion.isDebugFlag();
                View likeView = viewHolder.goodLayout;
                // Toggles the like state; the count change below follows this new value.
                likeView.setSelected(true ^ likeView.isSelected());
                View likeIcon = viewHolder.goodLayout;
                // The model and the on-screen count change here, before onLikeChanged is called.
                if (likeIcon.isSelected()) {
                    TemplateStats stats = shareableTemplateInfo.getStats();
                    // For example, a count of 5 becomes 6 on a like and returns to 5 on the next
                    // click.
                    stats.setLikeCount(stats.getLikeCount() + 1);
                    // myLike records an entry whose first field is the current time narrowed to
                    // int; the other branch clears it to null.
                    shareableTemplateInfo.setMyLike(new TemplateLikeStats((int) System.currentTimeMillis(), 0, 0L, ""));
                } else {
                    TemplateStats stats = shareableTemplateInfo.getStats();
                    stats.setLikeCount(stats.getLikeCount() - 1);
                    shareableTemplateInfo.setMyLike(null);
                }
                String valueOf = String.valueOf(shareableTemplateInfo.getStats().getLikeCount());
                // The text shows the updated count, such as 6 after liking at 5.
                viewHolder.goodCountText.setText(valueOf);
                Function4 function4 = shareableTemplateAdapter.onLikeChanged;
                if (function4 != null) {
                    // The callback receives the already updated count, and the listener is built
                    // from the same template, adapter and position.
                    function4.invoke(shareableTemplateInfo.getId(), Boolean.valueOf(likeIcon.isSelected()), Integer.valueOf(shareableTemplateInfo.getStats().getLikeCount()), new TemplateLikeResponseListener(shareableTemplateInfo, shareableTemplateAdapter, position));
                    return;
                }
                return;
        }
    }

    /**
     * Favorite-icon constructor (type 0).
     */
    public SelectClickListener(ShareableTemplateAdapter.TemplateViewHolder viewHolder, ShareableTemplateAdapter shareableTemplateAdapter, int position, ShareableTemplateInfo shareableTemplateInfo) {
        this.type = 0;
        this.viewHolder = viewHolder;
        this.adapter = shareableTemplateAdapter;
        this.position = position;
        this.templateInfo = shareableTemplateInfo;
    }
}
