package com.torletro.videoaddesigner.ui.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Shows how far a download has come (0 to 100) with a cancel button. The owner is told through
 * onDismissListener when the dialog goes away; canceled is true when it went before the download
 * finished.
 */
public class DownloadProgressDialogFragment extends BaseDismissableDialogFragment {

    /** Told when the download dialog goes away. */
    public interface OnDismissListener {
        void onDialogDismiss(DialogFragment dialog, boolean canceled);
    }

    public OnDismissListener onDismissListener;
    private ProgressBar progressBar;
    private int progress;
    private boolean finished;

    public DownloadProgressDialogFragment() {
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancelButton = new TextView(inflater.getContext());
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setGravity(Gravity.END);
        cancelButton.setPadding(0, padding, 0, 0);
        cancelButton.setOnClickListener(new DownloadProgressDismissClickListener(this, 0));
        root.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** Progress in percent; may be called before the view exists. */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /** Marks the download as done: the bar fills, and a dismiss from now on is no cancel. */
    public void finishProgress() {
        finished = true;
        setProgress(100);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        OnDismissListener listener = onDismissListener;
        if (listener != null) {
            listener.onDialogDismiss(this, !finished);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressBar = null;
    }
}
