/*
 * Shows the tracks of one category and keeps two row indexes: selectedPosition, the row picked as
 * the result, and playingPosition, the row whose preview is playing, with -1 meaning none. Info
 * rows show artwork, title, artist, duration, a favorite toggle and a play button; row and button
 * taps go out through AdapterClickListener and MultiClickListener, and MusicClickListener reports
 * selection and preview changes to the host. previewItem lets the selection follow a track when
 * items is replaced, because each bind compares the row against it and reselects on a match.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.torletro.shutterstock.data.STVIAData;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ui.ClipSelection.SourceGridAdapter;

import java.io.File;
import java.util.ArrayList;

import app.binding.InfoRowBinding;
import app.binding.TitleBinding2;
import app.cache.AudioFileLocator;
import app.dialogs.MultiClickListener;
import app.quaverio.AdapterClickListener;
import app.meta.MediaItem;
import app.pip.MusicPickResultAction;
import app.preview.FooterViewHolder;
import app.stock.StockItem;
import storage.DataFileResolver;
import app.fetch2.FavoriteMusicViewModel;
import app.fetch2.LocalMusicViewModel;

/**
 * Adapter for the track list. Every entry in items is cast to LocalMusicViewModel.AudioTrack2, so the
 * list must hold only that type. The view type comes from isDownloaded: 1 uses a title row and 0
 * uses an info row.
 */
public class MusicListAdapter extends RecyclerView.Adapter {
    public final int defaultBackgroundColor = Color.parseColor("#ffffff");
    /**
     * Background of the selected row's header; every other row gets defaultBackgroundColor.
     */
    public final int highlightColor = Color.parseColor("#d9ecf0" );
    public final FavoriteMusicViewModel viewModel;
    public final Activity activity;
    public ArrayList items = new ArrayList<>();
    public int selectedPosition, playingPosition;
    public final MusicClickListener clickListener;
    /**
     * Track the selection should follow; onBindViewHolder compares each bound row against it and
     * moves selectedPosition to the row that matches.
     */
    public LocalMusicViewModel.AudioTrack2 previewItem;
    public MusicListAdapter(Activity activity, MusicClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        selectedPosition = -1;
        playingPosition = -1;
        // The activity must be a ViewModelStoreOwner or the cast fails; using it as owner gives
        // one FavoriteMusicViewModel per activity, shared with anything else that asks for it
        // there.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(FavoriteMusicViewModel.class);
    }

    @Override
    public int getItemViewType(int position) {
        LocalMusicViewModel.AudioTrack2 item = (LocalMusicViewModel.AudioTrack2)items.get(position);
        return item.isDownloaded ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            InfoRowBinding v = InfoRowBinding.inflate(activity.getLayoutInflater());
            return new FooterViewHolder(v);
        } else {
            TitleBinding2 v = TitleBinding2.inflate(activity.getLayoutInflater());
            return new SourceGridAdapter.TitleViewHolder(v);
        }
    }

    /**
     * Returns null when nothing is selected; a selectedPosition past the end of items throws
     * IndexOutOfBoundsException.
     */
    public LocalMusicViewModel.AudioTrack2 getSelectedItem() {
        if (selectedPosition < 0)
            return null;
        return (LocalMusicViewModel.AudioTrack2)items.get(selectedPosition);
    }

    /**
     * Stops the playing preview: clears that track's isSelected flag, calls onPreviewClicked with
     * two nulls (MusicLocalFragment turns that into onStopMusic), redraws the row and clears
     * playingPosition. The size check skips a playingPosition left over from a longer list.
     */
    public void resetPlayback() {
        if (playingPosition != -1 && playingPosition < items.size()) {
            ((LocalMusicViewModel.AudioTrack2)items.get(playingPosition)).isSelected = false;
            clickListener.onPreviewClicked(null, null);
            notifyItemChanged(playingPosition);
            playingPosition = -1;
        }
        // The selection is cleared without a redraw here.
        if (selectedPosition != -1) {
            selectedPosition = -1;
        }
    }

    /**
     * Expects item.isSelected to already hold its new state: a different track that was playing is
     * marked not playing, then playingPosition becomes the item's index if it plays or -1 if not,
     * and all rows redraw. indexOf gives -1 for a track not in items, so playingPosition is then
     * -1 as well.
     */
    public void updatePlayingState(LocalMusicViewModel.AudioTrack2 item) {
        if (playingPosition != -1 && playingPosition < items.size()) {
            if (playingPosition != items.indexOf(item)) {
                ((LocalMusicViewModel.AudioTrack2)items.get(playingPosition)).isSelected = false;
            }
        }
        playingPosition = item.isSelected ? items.indexOf(item) : -1;
        notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        // A repeat of the current selection returns at once. Example: with row 2 selected,
        // selecting row 5 stores prev 2, sets previewItem to the row 5 track and redraws rows 2
        // and 5.
        if (position == selectedPosition)
            return;
        int prev = selectedPosition;
        selectedPosition = position;
        previewItem = (LocalMusicViewModel.AudioTrack2)items.get(position);
        notifyItemChanged(prev);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocalMusicViewModel.AudioTrack2 item = (LocalMusicViewModel.AudioTrack2)items.get(position);
        if (item.isDownloaded) {
            SourceGridAdapter.TitleViewHolder t = (SourceGridAdapter.TitleViewHolder)holder;
            // Title rows show nameText only when the title equals a fixed string resource;
            // otherwise valueText is shown instead.
            boolean showTitle = item.title.equals(App.getResString(2131756921));
            t.binding.nameText.setVisibility(showTitle ? View.VISIBLE : View.INVISIBLE);
            t.binding.valueText.setVisibility(showTitle ? View.GONE : View.VISIBLE);
            return;
        }
        final FooterViewHolder view = (FooterViewHolder) holder;
        InfoRowBinding binding = view.binding;
        if (binding == null) return;

        binding.badgeImage.setVisibility(View.VISIBLE);

        // With no artwork URI, clear cancels any pending load on the view, so a recycled row does
        // not keep another track's image.
        if (item.albumArtUri != null) {
            RequestManager requestManager = Glide.with(activity);
            requestManager.load(item.albumArtUri)
                    .listener(new GlideListItemListener(this, view))
                    .into(binding.actionIcon);
        } else {
            Glide.with(activity).clear(binding.actionIcon);
        }

        // A null title shows as empty text, and a null artist falls back to a string resource.
        String name = item.title == null ? "" : item.title;
        binding.timeText.setText(name);

        if (item.artist != null) {
            binding.titleText.setText(item.artist);
        } else
            binding.titleText.setText(2131756141);

        String duration = item.formatDuration();
        binding.subtitleText.setText(duration);

        // When sourceName is set, the footer and duration are hidden and the play icon is left as
        // it is; otherwise the play icon shows the playing or idle image depending on whether this
        // row is playingPosition.
        boolean hasArtist = item.sourceName != null;
        binding.footerLayout.setVisibility(hasArtist ? View.INVISIBLE : View.VISIBLE);
        binding.subtitleText.setVisibility(hasArtist ? View.INVISIBLE : View.VISIBLE);
        if (!hasArtist)
            binding.avatarImage.setImageResource(position == playingPosition ? 2131165919 : 2131165915);

        binding.statusIcon.setVisibility(View.VISIBLE);
        AudioAsset audioAsset = item.audioAsset;
        if (audioAsset != null) {
            String key = audioAsset.getId();
            // favoriteIds is built on first need; the status icon shows selected when the asset id
            // is a favorite, and its click goes to MusicItemClickListener with that id.
            if (viewModel.favoriteIds == null)
                viewModel.initFavorites();
            binding.statusIcon.setSelected(viewModel.favoriteIds.contains(key));
            binding.statusIcon.setOnClickListener(new MusicItemClickListener(this, view, key, item));
        } else
            binding.statusIcon.setVisibility(View.GONE);
        if (audioAsset != null) {
            // check if stock music file already downloaded
            if (audioAsset instanceof StockItem) {
                File mediaFile = DataFileResolver.getFile((STVIAData) audioAsset);
                if (mediaFile.exists())
                    item.mimeType = mediaFile.getAbsolutePath();
            }
            else if (audioAsset instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem)audioAsset;
                File mediaFile = AudioFileLocator.INSTANCE.audioFileFor(mediaItem);
                if (mediaFile.exists())
                    item.mimeType = mediaFile.getAbsolutePath();
            }
        }

        // The first rule whose fields are present decides the match: previewItem's path against
        // this row's content URI resolved to a path, then against this row's mimeType, then equal
        // content URIs, then equal asset ids. Example: previewItem.mimeType "/a/b.mp3", a row with
        // no content URI and mimeType "/a/b.mp3" matches by the second rule. A non-matching row
        // leaves selectedPosition as it was.
        if (previewItem != null) {
            if (previewItem.mimeType != null && item.contentUri != null) {
                String path = MusicPickResultAction.getFilePathFromUri(activity, item.contentUri);
                if (previewItem.mimeType.equals(path))
                    this.selectedPosition = position;
            }
            else if (previewItem.mimeType != null && item.mimeType != null) {
                if (previewItem.mimeType.equals(item.mimeType))
                    this.selectedPosition = position;
            }
            else if (previewItem.contentUri != null && item.contentUri != null) {
                if (item.contentUri.equals(previewItem.contentUri))
                    this.selectedPosition = position;
            }
            else if (previewItem.audioAsset != null) {
                AudioAsset audioAsset1 = item.audioAsset;
                if (audioAsset1 != null && audioAsset1.getId().equals(previewItem.audioAsset.getId()))
                    this.selectedPosition = position;
            }
        }

        // Both branches set the background and cover image, because recycled views keep whatever
        // the previous bind left.
        if (position == this.selectedPosition && position >= 0) {
            binding.headerLayout.setBackgroundColor(highlightColor);
            binding.coverImage.setVisibility(View.VISIBLE);
        }
        else {
            binding.headerLayout.setBackgroundColor(defaultBackgroundColor);
            binding.coverImage.setVisibility(View.INVISIBLE);
        }

        // Both listeners capture the position of this bind along with the holder.
        AdapterClickListener playClick = new AdapterClickListener(this, position, view, 9);
        binding.rootLayout.setOnClickListener(playClick);
        // click listener
        binding.avatarImage.setOnClickListener(new MultiClickListener(position, 5, this, item, view));
    }

    /**
     * Implemented by MusicLocalFragment: onItemClicked makes a row the selection, and
     * onPreviewClicked starts a file or stream preview, or stops playback when both arguments are
     * null.
     */
    public interface MusicClickListener {
        void onItemClicked(int position);
        void onPreviewClicked(Uri fileUri, LocalMusicViewModel.AudioTrack2 streamItem);
    }
}
