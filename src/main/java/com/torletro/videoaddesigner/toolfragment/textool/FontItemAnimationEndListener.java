/*
 * Reselects the motion graphics fragment's current font in its pager adapter when an animator
 * ends. This happens only once the sort panel's loading view is GONE and the adapter exists;
 * otherwise the end is ignored.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;

public class FontItemAnimationEndListener extends AnimatorListenerAdapter {
    public final MotionGraphicsTextToolFragment.FontSelectListener holder;
    public FontItemAnimationEndListener(@NonNull MotionGraphicsTextToolFragment.FontSelectListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (holder.fragment.binding.sortPanel.loadingView.getVisibility() == View.GONE) {
            FontAdapterManager viewPagerAdapter = holder.fragment.viewPagerAdapter;
            if (viewPagerAdapter != null) {
                viewPagerAdapter.selectFont(holder.fragment.getFontName());
            }
        }
    }
}
