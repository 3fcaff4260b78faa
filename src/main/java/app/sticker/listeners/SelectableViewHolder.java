/*
 * RecyclerView holder for a title row that shows its selected state through both the view's
 * selected flag and the title text color.
 */
package app.sticker.listeners;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;

import app.binding.CreditTitleBinding;

public class SelectableViewHolder extends RecyclerView.ViewHolder {

    public final CreditTitleBinding binding;

    public SelectableViewHolder(CreditTitleBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * Both branches set a color because holders are recycled; a row reused after being selected
     * would otherwise keep the highlight color.
     */
    public final void updateSelection(boolean selected) {
        itemView.setSelected(selected);
        TextView titleText;
        titleText = this.binding.titleText;
        if (selected) {
            titleText.setTextColor(App.appResources().getColor(R.color.clip_primary_color));
        } else {
            titleText.setTextColor(App.appResources().getColor(R.color.clip_font_white));
        }

    }
}
