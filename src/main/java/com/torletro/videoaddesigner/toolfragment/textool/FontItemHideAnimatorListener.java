/*
 * Reselects the text tool fragment's current font in its pager adapter when an animator ends,
 * provided the binding, sort panel and loading view exist and the loading view is GONE.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;

import app.binding.MainContentBinding;
import com.torletro.videoaddesigner.databinding.TextToolFontBinding;

public class FontItemHideAnimatorListener extends AnimatorListenerAdapter {
    public final TextToolFragment.FontSelectListener holder;
    public FontItemHideAnimatorListener(@NonNull TextToolFragment.FontSelectListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        MainContentBinding binding = holder.fragment.binding;
        if (binding != null) {
            TextToolFontBinding mainPageBinding = binding.sortPanel;
            if (mainPageBinding != null) {
                // A missing binding level skips the selection, but viewPagerAdapter is not checked
                // and must be non-null whenever the loading view is GONE.
                if (mainPageBinding.loadingView != null && mainPageBinding.loadingView.getVisibility() == View.GONE)
                    holder.fragment.viewPagerAdapter.selectFont(holder.fragment.getFontName());
            }
        }
    }
}
