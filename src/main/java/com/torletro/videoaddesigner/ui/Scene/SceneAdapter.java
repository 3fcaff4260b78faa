package com.torletro.videoaddesigner.ui.Scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.activity.VadEditResultHandler;

import java.util.ArrayList;

import app.binding.SceneItemBinding;
import app.pip.SceneEditor;
import app.shareable.ItemClickListener;
import app.thumbnail.ProjectThumbnailManager;
import app.ui.scene.SceneTouchListener;

/**
 * Adapter of the editor's scene list: one item per scene (the clips of the main track), showing
 * the scene's thumbnail. selectedPosition is the scene shown in the editor, focusPosition the one
 * the add and delete tools act on, deletePosition the scene waiting for its delete to be
 * confirmed. A scene holding a salient clip shows the magic cut card, whose click goes to the
 * result handler; pressing an item's controls starts dragging it to a new place.
 */
public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {

    /**
     * Called when the magic cut card of a scene is clicked, with the scene's salient clip.
     */
    public interface TryMagicCutListener {
        void onClickTryMagicCut(MovieEffectClip clip, int position);
    }

    /**
     * Called when the watermark of the scenes is to be removed.
     */
    public interface WatermarkListener {
        void onDeleteWatermark();
    }

    public final SceneEditor sceneEditor;
    public final ProjectThumbnailManager thumbnailCache;
    public VadEditResultHandler editResultHandler;
    /** Moves items when the owner has attached it to the list; null leaves items in place. */
    public ItemTouchHelper touchHelper;
    public int selectedPosition = RecyclerView.NO_POSITION;
    public int focusPosition = 0;
    public int deletePosition = RecyclerView.NO_POSITION;

    public SceneAdapter(SceneEditor sceneEditor, String projectName, VadEditResultHandler editResultHandler) {
        this.sceneEditor = sceneEditor;
        this.thumbnailCache = ProjectThumbnailManager.forProject(projectName);
        this.editResultHandler = editResultHandler;
    }

    @Override
    public int getItemCount() {
        return sceneEditor.getSceneCount();
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SceneViewHolder(SceneItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        SceneItemBinding binding = holder.binding;
        // decodeFile returns null for a scene whose thumbnail is not made yet: the image stays empty.
        Bitmap thumb = BitmapFactory.decodeFile(thumbnailCache.getThumbnailPath(position));
        binding.thumbImage.setImageBitmap(thumb);
        binding.getRoot().setSelected(position == selectedPosition);
        binding.highlightFrame.setVisibility(position == focusPosition ? View.VISIBLE : View.GONE);
        binding.controlsContainer.setOnTouchListener(new SceneTouchListener(this, holder));

        // The magic cut card shows the first salient clip of the scene, until it was used once.
        ArrayList<MovieEffectClip> salientItems = sceneEditor.getSalientPipItems(position);
        boolean showCard = !salientItems.isEmpty() && PreferenceManager.getDefaultSharedPreferences(
                App.instance.getApplicationContext()).getBoolean("key_show_salient_card_view", true);
        binding.previewCard.setVisibility(showCard ? View.VISIBLE : View.GONE);
        if (showCard) {
            binding.previewCard.setOnClickListener(new ItemClickListener(this, salientItems.get(0), position, true));
        }
    }

    public final void startDrag(SceneViewHolder holder) {
        if (touchHelper != null) {
            touchHelper.startDrag(holder);
        }
    }

    /** The scene that the add tool inserted last: it is the one in focus. */
    public final int getCurrentInsert() {
        return focusPosition;
    }

    public final int getDeletingItemPos() {
        return deletePosition;
    }

    /** Unmarks the selected item's view; the caller then sets the new selectedPosition. */
    public final void clearSelection(RecyclerView.LayoutManager layoutManager) {
        View view = layoutManager != null ? layoutManager.findViewByPosition(selectedPosition) : null;
        if (view != null) {
            view.setSelected(false);
        }
        notifyItemChanged(selectedPosition);
    }

    /** Puts the focus on the item at position and shows its highlight frame. */
    public final void highlightItem(int position) {
        int old = focusPosition;
        focusPosition = position;
        if (old != position) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    /**
     * Selects the scene at sceneIndex in the list, rebinding the old and the new item with payload,
     * and scrolls the list to it.
     */
    public final void updateSelection(RecyclerView recyclerView, int sceneIndex, int payload) {
        if (selectedPosition != sceneIndex && selectedPosition >= 0) {
            clearSelection(recyclerView.getLayoutManager());
        }
        selectedPosition = sceneIndex;
        notifyItemChanged(sceneIndex, payload);
        recyclerView.scrollToPosition(sceneIndex);
    }

    /** Shows or hides the thumbnail of a scene that is on screen. */
    public final void setThumbnailVisibility(RecyclerView recyclerView, int sceneIndex, int visibility) {
        SceneViewHolder holder = (SceneViewHolder) recyclerView.findViewHolderForAdapterPosition(sceneIndex);
        if (holder != null) {
            holder.binding.thumbImage.setVisibility(visibility);
        }
    }

    public static class SceneViewHolder extends RecyclerView.ViewHolder {
        public final SceneItemBinding binding;

        public SceneViewHolder(SceneItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
