/*
 * Inflates the export choice layout and wires its three clickable views to one listener class,
 * told apart by an index: 0 for the video button, 1 for the image button and 2 for the error
 * message card.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torletro.videoaddesigner.databinding.ChooseExportBinding;

/**
 * Asks whether to export a video or an image (choose_export); each choice goes through
 * ExportChoiceClickListener, which closes the dialog.
 */
public class ChooseExportDialogFragment extends DialogFragment {
    /**
     * Null until onCreateView runs.
     */
    public ChooseExportBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false the returned root is attached by the fragment itself, not by the
        // inflater.
        binding = ChooseExportBinding.inflate(inflater, container, false);
        binding.buttonVideo.setOnClickListener(new ExportChoiceClickListener(this, 0));
        binding.buttonImage.setOnClickListener(new ExportChoiceClickListener(this, 1));
        binding.errorMessageCardView.setOnClickListener(new ExportChoiceClickListener(this, 2));
        return binding.getRoot();
    }
}
