/*
 * Long-press handler for a template row that flips the selected state of the row's favorite icon
 * and reports the new state. When the icon ends up unselected while the adapter is in selection
 * mode, the row's position is passed to selectItem. After that, onSelectionToggled, if set,
 * receives the template id, the new state and a FavoriteIconRevertListener built from the view
 * holder.
 */
package app.shareable;

import android.view.View;
import android.widget.ImageView;

import com.torletro.videoaddesigner.shareable.FavoriteIconRevertListener;
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter;

import kotlin.jvm.functions.Function3;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final boolean disabled;

    public final ShareableTemplateAdapter.TemplateViewHolder viewHolder;

    public final ShareableTemplateAdapter adapter;

    public final int position;

    public final ShareableTemplateInfo templateInfo;

    public ItemLongClickListener(boolean disabled, ShareableTemplateAdapter.TemplateViewHolder viewHolder, ShareableTemplateAdapter shareableTemplateAdapter, int position, ShareableTemplateInfo shareableTemplateInfo) {
        this.disabled = disabled;
        this.viewHolder = viewHolder;
        this.adapter = shareableTemplateAdapter;
        this.position = position;
        this.templateInfo = shareableTemplateInfo;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean debugMode = ShareableTemplateAdapter.Companion.isDebugFlag();
        boolean disabled = this.disabled;
        boolean handled = false;
        // A disabled listener returns false, so the long press is not consumed.
        if (!disabled) {
            ShareableTemplateAdapter.TemplateViewHolder viewHolder = this.viewHolder;
            ImageView imageView = viewHolder.favoriteImage;
            // XOR with true negates the boolean, which toggles the icon; every later check reads
            // this new state.
            imageView.setSelected(true ^ imageView.isSelected());
            ImageView favoriteIcon = viewHolder.favoriteImage;
            boolean isSelected = favoriteIcon.isSelected();
            ShareableTemplateAdapter shareableTemplateAdapter = this.adapter;
            // Only the change to unselected during selection mode touches the adapter's selection.
            if (!isSelected && shareableTemplateAdapter.selectionMode) {
                shareableTemplateAdapter.selectItem(this.position);
            }
            Function3 function3 = shareableTemplateAdapter.onSelectionToggled;
            if (function3 != null) {
                function3.invoke(this.templateInfo.getId(), Boolean.valueOf(favoriteIcon.isSelected()), new FavoriteIconRevertListener(viewHolder));
            }
            // Returning true marks the long press as consumed.
            handled = true;
        }
        return handled;
    }
}
