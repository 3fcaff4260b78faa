/*
 * The owner fills items and may set selectedPosition, then notifies the adapter. onBindViewHolder
 * draws one row from those two fields and gives each row's listeners its own position. After
 * selectedPosition changes, the owner calls notifyDataSetChanged, and the rebind moves the
 * highlight.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.binding.InfoRowBinding;
import app.dialogs.MultiClickListener;
import app.fetch2.LocalMusicViewModel;
import app.preview.FooterViewHolder;
import app.quaverio.AdapterClickListener;

/**
 * Adapter for the favourite tracks tab: one info row per LocalMusicViewModel.AudioTrack2. A tap on a
 * row selects it (AdapterClickListener kind 8), a tap on its play icon starts or stops its
 * preview (MultiClickListener kind 4).
 */
public class MusicFavoriteAdapter extends RecyclerView.Adapter {
    public final int defaultBackgroundColor = Color.parseColor("#ffffff");
    public final int highlightColor = Color.parseColor("#d9ecf0");
    public final Activity activity;
    public ArrayList<LocalMusicViewModel.AudioTrack2> items = new ArrayList<>();
    /** The previewed row, or -1 for none. */
    public int selectedPosition = -1;
    public final MusicListAdapter.MusicClickListener listener;

    public MusicFavoriteAdapter(Activity activity, MusicListAdapter.MusicClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated with no parent; the view holder keeps the binding for
        // onBindViewHolder.
        return new FooterViewHolder(InfoRowBinding.inflate(activity.getLayoutInflater()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocalMusicViewModel.AudioTrack2 item = items.get(position);
        final FooterViewHolder view = (FooterViewHolder) holder;
        InfoRowBinding binding = view.binding;
        // A holder without a binding is left as it is.
        if (binding == null) return;

        binding.badgeImage.setVisibility(View.VISIBLE);
        // A track without artwork does not reload actionIcon, so a reused row keeps its earlier
        // image.
        if (item.albumArtUri != null) {
            Glide.with(activity).load(item.albumArtUri)
                    .listener(new GlideHolderListener(this, view))
                    .into(binding.actionIcon);
        }
        // A null title shows as empty text rather than as "null".
        binding.timeText.setText(item.title == null ? "" : item.title);
        if (item.artist != null) {
            // A null artist falls back to a fixed string resource.
            binding.titleText.setText(item.artist);
        } else
            binding.titleText.setText(2131756141);
        binding.subtitleText.setText(item.formatDuration());
        // The play icon follows the track's isSelected flag.
        binding.avatarImage.setImageResource(item.isSelected ? 2131165919 : 2131165915);
        // Every row here is a favourite.
        binding.statusIcon.setVisibility(View.VISIBLE);
        // Marked selected so the favourite icon shows as on.
        binding.statusIcon.setSelected(true);

        boolean selected = position == this.selectedPosition;
        binding.headerLayout.setBackgroundColor(selected ? highlightColor : defaultBackgroundColor);
        // INVISIBLE rather than GONE keeps the space of the mark, so rows keep the same layout
        // whether selected or not.
        binding.coverImage.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        // The position is fixed at bind time; a full rebind keeps it matched to items.
        binding.rootLayout.setOnClickListener(new AdapterClickListener(this, position, view, 8));
        binding.avatarImage.setOnClickListener(new MultiClickListener(position, 4, this, item, view));
    }
}
