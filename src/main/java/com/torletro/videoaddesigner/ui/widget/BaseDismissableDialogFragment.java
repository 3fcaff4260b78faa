/*
 * Base dialog fragment that sends a view event to AnalyticsLogger when it is created and another
 * when it is destroyed, and lets callers react to cancel and dismiss. A cancel goes from the
 * platform's onCancel to the overridable onDialogCancelled hook. A dismissal goes to whichever
 * listener was last set through setOnDismissListener. The remaining overrides only pass the call
 * to the superclass.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import analytics.AnalyticsLogger;

public class BaseDismissableDialogFragment extends DialogFragment {
    protected DialogInterface.OnCancelListener onCancel;
    /**
     * Set through setOnDismissListener and may stay null, in which case a dismissal notifies no
     * one.
     */
    protected DialogInterface.OnDismissListener onDismiss;

    @Override // androidx.fragment.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Called after the superclass handler, which gives subclasses a hook with no arguments for
        // cancellation.
        onDialogCancelled();
    }

    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The true flag logs the start of the fragment's view, and onDestroy logs the matching
        // false event for the same class.
        AnalyticsLogger.logFragmentView(getActivity(), getClass(), true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        AnalyticsLogger.logFragmentView(getActivity(), getClass(), false);
    }

    /**
     * Empty by default; subclasses override it to react when the dialog is cancelled.
     */
    public void onDialogCancelled() {
    }

    @Override // androidx.fragment.app.DialogFragment, android.content.DialogInterface.OnDismissListener
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Read into a local once so that the null check and the call use the same listener.
        DialogInterface.OnDismissListener onDismissListener = this.onDismiss;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onStop() {
        super.onStop();
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismiss = onDismissListener;
    }
}
