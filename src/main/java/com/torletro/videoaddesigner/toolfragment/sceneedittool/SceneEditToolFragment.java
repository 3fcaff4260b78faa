package com.torletro.videoaddesigner.toolfragment.sceneedittool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torletro.videoaddesigner.databinding.FragmentSceneEditToolBinding;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

/**
 * The tool panel of a scene's main clip (replace, trim and crop, flip, delete); what the user
 * picks is carried out by listener.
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
    }

    public FragmentSceneEditToolBinding binding;
    public SceneEditToolListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSceneEditToolBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.backButton.setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
    }

    @Override
    public void releaseResources() {
        binding = null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
