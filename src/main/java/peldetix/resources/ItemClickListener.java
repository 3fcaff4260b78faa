package peldetix.resources;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.share.FileTypeAdapter;

import com.torletro.videoaddesigner.setting.brandkit.BrandColorAdapter;
import com.torletro.videoaddesigner.ui.InAppPurchase.WhatsNewFeatureRecyclerAdapter;
import com.torletro.videoaddesigner.ui.InAppPurchase.WhatsNewItemListener;

/**
 * Row click of three adapters, chosen by kind: 2 the brand kit colours, 4 the export file types,
 * 5 the what's-new cards. The position is the row's when it was bound.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final int kind;

    public ItemClickListener(RecyclerView.Adapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2: {
                // Tapping the selected colour deselects it; tapping another moves the selection.
                // The rows are refreshed with the selection payload the adapter binds.
                BrandColorAdapter colorAdapter = (BrandColorAdapter) adapter;
                int last = colorAdapter.selectedPosition;
                if (last == position) {
                    colorAdapter.selectedPosition = -1;
                    colorAdapter.notifyItemChanged(position, Boolean.FALSE);
                    if (colorAdapter.colorListener != null) {
                        colorAdapter.colorListener.onDeSelectColor();
                    }
                } else {
                    colorAdapter.selectedPosition = position;
                    if (last >= 0) {
                        colorAdapter.notifyItemChanged(last, Boolean.FALSE);
                    }
                    colorAdapter.notifyItemChanged(position, Boolean.TRUE);
                    if (colorAdapter.colorListener != null) {
                        colorAdapter.colorListener.onSelectColor(position);
                    }
                }
                return;
            }
            case 4: {
                // The old and new rows are both rebound, so the check mark moves.
                FileTypeAdapter fileTypeAdapter = (FileTypeAdapter) adapter;
                int last = fileTypeAdapter.getSelectedPosition();
                fileTypeAdapter.setSelectedPosition(position);
                fileTypeAdapter.notifyItemChanged(last);
                fileTypeAdapter.notifyItemChanged(position);
                return;
            }
            default: {
                WhatsNewItemListener listener = ((WhatsNewFeatureRecyclerAdapter) adapter).getListener();
                if (listener != null) {
                    listener.onItemsSelectedAt(position);
                }
            }
        }
    }
}
