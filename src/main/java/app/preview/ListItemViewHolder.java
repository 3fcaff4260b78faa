/*
 * Holder that binds one ListItemModel to a thumbnail card: its icon, label, text size, three
 * indicator icons and enabled state.
 */
package app.preview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.App;

import app.binding.ThumbnailCardBinding;

public class ListItemViewHolder extends RecyclerView.ViewHolder {

    public final ThumbnailCardBinding binding;

    public ListItemViewHolder(@NonNull ThumbnailCardBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final void bind(final ListItemModel item) {
        // A set stateIcon overrides iconRes.
        if (item.stateIcon != null) {
            binding.topImage.setImageDrawable(item.stateIcon);
        } else {
            binding.topImage.setImageResource(item.iconRes);
        }
        binding.labelText.setText(item.label);
        // getDimension returns pixels; dividing by density turns them back into the unit
        // setTextSize expects by default. For example, 24 px at density 2 becomes 12.
        binding.labelText.setTextSize(
                App.appResources().getDimension(item.textSizeRes)
                        / App.appResources().getDisplayMetrics().density);

        // Hidden icons use INVISIBLE rather than GONE, so they keep their space and the card
        // layout does not shift.
        binding.bottomImage.setVisibility(
                item.showPrimary
                        ? View.VISIBLE
                        : View.INVISIBLE);
        binding.rightIcon.setVisibility(
                item.showSecondary
                        ? View.VISIBLE
                        : View.INVISIBLE);
        binding.leftIcon.setVisibility(
                item.showTertiary
                        ? View.VISIBLE
                        : View.INVISIBLE);

        // Disabling the root view marks the whole card as disabled.
        itemView.setEnabled(item.enabled);
    }
}
