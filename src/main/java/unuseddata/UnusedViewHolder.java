package unuseddata;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mediadata.MediaItemInfo;

/**
 * A row of the delete-data list; DeleteDataAdapter binds each row to its media item.
 */
public abstract class UnusedViewHolder extends RecyclerView.ViewHolder {
    public UnusedViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(MediaItemInfo item);
}
