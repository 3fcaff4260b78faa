/*
 * Shows the scene edit tools as a list and passes each tap to a SceneEditToolListener.
 * onCreateView inflates the view. onViewCreated wires an adapter whose taps come back to
 * onItemClicked, which matches the tapped label string id against the eight labels of toolItems
 * and calls the matching listener method. toolItems is observed for the view's lifetime, so the
 * list is refilled through ChangeObserver whenever it changes. The host must set listener before
 * taps do anything, and releaseResources drops binding.
 */
package com.torletro.videoaddesigner.toolfragment.sceneedittool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.FragmentSceneEditToolBinding;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.adapter.SceneEditToolAdapter;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

import java.util.ArrayList;
import java.util.List;

import app.preview.ListItemModel;
import app.scene.tools.ChangeObserver;

/**
 * The tool panel of a scene's main clip (replace, trim and crop, filter, adjust, AI style, flips,
 * delete); what the user picks is carried out by listener.
 */
public class SceneEditToolFragment extends ViewDestroyingFragment implements ToolSubFragment {

    /**
     * What the scene edit tools report; SceneEditToolListenerImp carries it out on the project.
     */
    public interface SceneEditToolListener {
        void onDeleteClicked();

        void onReplaceClicked();

        void onTrimAndCropClicked();

        void onFlipHorizontalClicked();

        void onFlipVerticalClicked();

        void onFilterClicked();

        void onAdjustClicked();

        void onStyleClicked();
    }

    /**
     * Set in onCreateView and cleared in releaseResources, so it is null outside the view's
     * lifetime.
     */
    public FragmentSceneEditToolBinding binding;
    /**
     * Set by the host; while it is null, onItemClicked ignores every tap.
     */
    public SceneEditToolListener listener;

    /** The rows of the strip, each a label string the tap picks the tool by. */
    public final MutableLiveData<List<ListItemModel>> toolItems = new MutableLiveData<>(ListItemModel.ofLabels(
            R.string.scene_edit_tool_replace, R.string.scene_edit_tool_trim_crop, R.string.filter,
            R.string.scene_edit_tool_adjust, R.string.scene_edit_tool_style, R.string.scene_edit_tool_flip_h,
            R.string.scene_edit_tool_flip_v, R.string.delete));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSceneEditToolBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Routes the button through the activity's back dispatcher, so it acts the same as a
        // system back press.
        binding.backButton.setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
        SceneEditToolAdapter adapter = new SceneEditToolAdapter();
        // The adapter passes the tapped item's label string id, which is the value onItemClicked
        // matches on.
        adapter.setListener(this::onItemClicked);
        binding.sceneEditToolRecyclerView.setAdapter(adapter);
        // Observed with the view lifecycle owner, so updates stop when the view is destroyed; kind
        // 0 fills this adapter with the label rows.
        toolItems.observe(getViewLifecycleOwner(), new ChangeObserver(0, this, adapter));
    }

    /** Hands the tapped tool, told apart by its label, to the listener. */
    public void onItemClicked(int label) {
        // With no listener attached the tap is dropped, not queued.
        if (listener == null) {
            return;
        }
        // Labels are resource ids compared by value; a label missing from this chain does nothing.
        if (label == R.string.scene_edit_tool_replace) {
            listener.onReplaceClicked();
        } else if (label == R.string.scene_edit_tool_trim_crop) {
            listener.onTrimAndCropClicked();
        } else if (label == R.string.filter) {
            listener.onFilterClicked();
        } else if (label == R.string.scene_edit_tool_adjust) {
            listener.onAdjustClicked();
        } else if (label == R.string.scene_edit_tool_style) {
            listener.onStyleClicked();
        } else if (label == R.string.scene_edit_tool_flip_h) {
            listener.onFlipHorizontalClicked();
        } else if (label == R.string.scene_edit_tool_flip_v) {
            listener.onFlipVerticalClicked();
        } else if (label == R.string.delete) {
            listener.onDeleteClicked();
        }
    }

    @Override
    public void releaseResources() {
        // Drops the view binding so the fragment does not hold the destroyed view.
        binding = null;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, so this tool never claims the back press itself.
        return false;
    }
}
