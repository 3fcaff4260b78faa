package com.torletro.videoaddesigner.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torletro.videoaddesigner.databinding.FragmentShareProgressBinding;

/**
 * Shows how far a share export and its upload have come (0 to 100). When the work is done the
 * owner fades the bar and the percentage out and the complete icon in.
 */
public class ShareProgressDialogFragment extends BaseDismissableDialogFragment {
    public FragmentShareProgressBinding binding;
    private int progress;

    public ShareProgressDialogFragment() {
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentShareProgressBinding.inflate(inflater, container, false);
        binding.closeButton.setOnClickListener(new ShareProgressDismissClickListener(this, 0));
        updateProgress(progress, false);
        return binding.getRoot();
    }

    /** Progress in percent; may be called before the view exists. */
    public void updateProgress(int progress, boolean animate) {
        this.progress = progress;
        if (binding != null) {
            binding.progressView.setProgress(progress, animate);
            binding.progressText.setText(progress + "%");
        }
    }
}
