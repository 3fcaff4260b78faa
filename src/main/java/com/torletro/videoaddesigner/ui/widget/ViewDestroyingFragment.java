/*
 * Base fragment that logs a view start to AnalyticsLogger in onCreate and a view end in
 * onDestroyView, then calls the subclass's releaseResources.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.os.Bundle;

import analytics.AnalyticsLogger;

public abstract class ViewDestroyingFragment extends androidx.fragment.app.Fragment {
    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logFragmentView(getActivity(), getClass(), true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        AnalyticsLogger.logFragmentView(getActivity(), getClass(), false);
        // Runs after super.onDestroyView and the end log, once for each view teardown.
        releaseResources();
    }

    public abstract void releaseResources();
}
