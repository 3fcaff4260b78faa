package com.torletro.videoaddesigner.toolfragment.peldetix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.FragmentPeldeTixBinding;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PeldeTixAdapter;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

import java.util.ArrayList;
import java.util.List;

import app.pip.trim.PeldeTixListObserver;
import app.preview.ListItemModel;

/**
 * The PiP tool panel: a strip of tools (toolAdapter) for the selected PiP clip (currentClip) above
 * the sub-tool panels in toolContainer; what the user picks is carried out by toolListener.
 */
public class PeldeTixFragment extends ViewDestroyingFragment implements ToolSubFragment {

    /**
     * What the PiP tools report; PeldeTixListenerImp carries it out on the project.
     */
    public interface PeldeTixListener {
        void onReplaceClicked(MovieEffectClip unit);

        void onFlipClicked(MovieEffectClip unit);

        void onDeleteClicked(MovieEffectClip timelineUnit);

        void onOpacityChanged(MovieEffectClip timelineUnit, float originOpacity, float newOpacity, boolean isFinal);

        void onShadowClicked(MovieEffectClip timelineUnit);

        void onBorderClicked(MovieEffectClip timelineUnit);

        void onCutoutClicked(MovieEffectClip timelineUnit);

        void onFilterClicked(MovieEffectClip timelineUnit);

        void onAdjustClicked(MovieEffectClip timelineUnit);

        void onAnimationClicked(MovieEffectClip timelineUnit);

        void onMaskCropClicked(MovieEffectClip timelineUnit);

        void onTrimMoveClicked(MovieEffectClip timelineUnit);
    }

    public FragmentPeldeTixBinding binding;
    public PeldeTixListenerImp toolListener;
    public MovieEffectClip currentClip;
    public final PeldeTixAdapter toolAdapter = new PeldeTixAdapter();

    /** The rows of the tool strip, each a label string the tap picks the tool by. */
    public final MutableLiveData<List<ListItemModel>> toolItems = new MutableLiveData<>(ListItemModel.ofLabels(
            R.string.scene_edit_tool_replace, R.string.filter, R.string.scene_edit_tool_adjust,
            R.string.pip_tool_animation, R.string.pip_tool_mask_crop, R.string.pip_tool_shadow,
            R.string.pip_tool_border, R.string.pip_tool_cutout, R.string.pip_tool_trim_move,
            R.string.scene_edit_tool_flip_h, R.string.delete));

    /**
     * Set by the item list observer just before refreshViews, when the list was replaced.
     */
    public boolean listChanged;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPeldeTixBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scene moves up while the panel is open, as for the other tool panels.
        if (getActivity() instanceof ToolListenerSceneProvider) {
            ((ToolListenerSceneProvider) getActivity()).moveUpScene(true);
        }
        binding.peldeTixRecyclerView.setAdapter(toolAdapter);
        toolAdapter.setItemListener((position, label) -> onItemClicked(label));
        toolItems.observe(getViewLifecycleOwner(), new PeldeTixListObserver(this, 0));
        binding.backButton.setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
    }

    /** Hands the tapped tool, told apart by its label, to the listener with the selected clip. */
    public void onItemClicked(int label) {
        if (toolListener == null || currentClip == null) {
            return;
        }
        if (label == R.string.scene_edit_tool_replace) {
            toolListener.onReplaceClicked(currentClip);
        } else if (label == R.string.filter) {
            toolListener.onFilterClicked(currentClip);
        } else if (label == R.string.scene_edit_tool_adjust) {
            toolListener.onAdjustClicked(currentClip);
        } else if (label == R.string.pip_tool_animation) {
            toolListener.onAnimationClicked(currentClip);
        } else if (label == R.string.pip_tool_mask_crop) {
            toolListener.onMaskCropClicked(currentClip);
        } else if (label == R.string.pip_tool_shadow) {
            toolListener.onShadowClicked(currentClip);
        } else if (label == R.string.pip_tool_border) {
            toolListener.onBorderClicked(currentClip);
        } else if (label == R.string.pip_tool_cutout) {
            toolListener.onCutoutClicked(currentClip);
        } else if (label == R.string.pip_tool_trim_move) {
            toolListener.onTrimMoveClicked(currentClip);
        } else if (label == R.string.scene_edit_tool_flip_h) {
            toolListener.onFlipClicked(currentClip);
        } else if (label == R.string.delete) {
            toolListener.onDeleteClicked(currentClip);
        }
    }

    @Override
    public void releaseResources() {
        if (getActivity() instanceof ToolListenerSceneProvider && ((ToolListenerSceneProvider) getActivity()).isSceneMovedUp()) {
            ((ToolListenerSceneProvider) getActivity()).moveUpScene(false);
        }
        binding = null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Redraws the tool strip; a replaced list also scrolls it back to its start.
     */
    public void refreshViews() {
        if (binding == null) {
            return;
        }
        toolAdapter.notifyDataSetChanged();
        if (listChanged) {
            listChanged = false;
            binding.peldeTixRecyclerView.scrollToPosition(0);
        }
    }

    public void onToolPanelLaidOut() {
        slideIn(binding.peldeTixRecyclerView);
    }

    public void onSliderPanelLaidOut() {
        slideIn(binding.opacityToolContainer.getRoot());
    }

    public void onOrderPanelLaidOut() {
        slideIn(binding.toolContainer);
    }

    public void onFlipPanelLaidOut() {
        slideIn(binding.toolContainer);
    }

    /**
     * Moves a panel that has just been laid out up from below its own height into place.
     */
    private void slideIn(View panel) {
        panel.setTranslationY(panel.getHeight());
        panel.animate().translationY(0f).start();
    }
}
