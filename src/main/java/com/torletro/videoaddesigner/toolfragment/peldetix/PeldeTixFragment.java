package com.torletro.videoaddesigner.toolfragment.peldetix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.databinding.FragmentPeldeTixBinding;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PeldeTixAdapter;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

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
    }

    public FragmentPeldeTixBinding binding;
    public PeldeTixListenerImp toolListener;
    public MovieEffectClip currentClip;
    public final PeldeTixAdapter toolAdapter = new PeldeTixAdapter();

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
        binding.backButton.setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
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
