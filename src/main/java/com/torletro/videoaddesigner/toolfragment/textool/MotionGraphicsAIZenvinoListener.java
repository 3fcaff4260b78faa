/*
 * Handles zenvino panel callbacks for the motion graphics text tool fragment held by
 * fragmentHolder; the stored activity and the fragment's activity must both be VADEditActivity for
 * the casts to hold. onHeightReady moves the middle guideline so the scene clears the panel.
 * onTextApply registers the fragment's scene player listener and reports the resolved text for one
 * text slot. onClosed removes that listener again and hides the sub panel.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

import app.zenvino.api.LanguageCode;
import app.zenvino.api.TextAlignment;
import app.zenvino.api.TextStyle;
import editpanels.FragmentHelper;
import com.torletro.videoaddesigner.activity.VADEditUiTask;

/**
 * Bridges the zenvino panel to the motion graphics text tool, placing the scene above the panel
 * and writing applied text into the selected text slot.
 */
public class MotionGraphicsAIZenvinoListener implements AIZenvinoFragment.AIZenvinoFragmentListener {
    @NonNull public final MotionGraphicsTextToolFragment.AIZenvinoLauncher fragmentHolder;
    @NonNull public final FragmentActivity activity;

    public MotionGraphicsAIZenvinoListener(@NonNull MotionGraphicsTextToolFragment.AIZenvinoLauncher holder, @NonNull FragmentActivity activity) {
        fragmentHolder = holder;
        this.activity = activity;
    }

    /**
     * Keeps the last chosen language on the activity.
     */
    @Override
    public void onLanguageChanged(@NonNull LanguageCode languageCode) {
        ((VADEditActivity) activity).zenvinoLanguage = languageCode;
    }

    @Override
    public void onHeightReady(float height) {
        // Example: with a root height of 2000 and a panel height of 600, guidePercent becomes 1 -
        // 0.3 = 0.7, placing the guideline at 70% of the height; a root height of 0 gives a
        // non-finite percent.
        float screenHeight = ((VADEditActivity) activity).binding.getRoot().getHeight();
        float percentShifted = 1.0f - (height / screenHeight);
        // move the guideline so the scene stays above the zenvino panel
        Fragment fragment = fragmentHolder.fragment;
        // The guideline is read through the fragment's activity, not the stored one.
        View view = ((VADEditActivity) fragment.getActivity()).binding.middleGuideLine;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.guidePercent = percentShifted;
        view.setLayoutParams(layoutParams);
        // The scene is moved up only when the activity provides ToolListenerSceneProvider.
        if (fragment.getActivity() instanceof ToolListenerSceneProvider) {
            ((ToolListenerSceneProvider) fragment.getActivity()).moveUpScene(true);
        }
    }

    @Override
    public void onClosed() {
        // Undoes the addListener made in onTextApply before the sub panel is hidden.
        ScenePlayer.getInstance().removeListener(fragmentHolder.fragment.scenePlayerListener);
        fragmentHolder.fragment.setSubPanelVisible(false);
    }

    @Override
    public void onTextApply(final String text, final TextStyle textStyle, final TextAlignment textAlignment, final LanguageCode languageCode) {
        // The tool id is cleared even when no listener is set and nothing is applied.
        FragmentHelper.selectedToolId = -1;
        if(fragmentHolder.fragment.listener != null) {
            // Set before the edit is reported, so later callbacks can tell the change came from
            // the zenvino.
            fragmentHolder.fragment.zenvinoTextApplied = true;
            ScenePlayer.getInstance().addListener(fragmentHolder.fragment.scenePlayerListener);
            // The selected timeline clip must be a MotionGraphicsClip, or the cast throws.
            MotionGraphicsClip graphicsClip = (MotionGraphicsClip) fragmentHolder.fragment.clip.getTimelineClip();
            String[] textArray = graphicsClip.getTexts();
            // The clip holds several texts, and textIndex picks the one the zenvino replaces.
            String oldText = textArray[fragmentHolder.fragment.textIndex];
            // No typeface is passed here, unlike the text tool's zenvino path.
            String realText = VADEditUiTask.resolveText(text, oldText, null);
            fragmentHolder.fragment.listener.onTextChanged(graphicsClip, fragmentHolder.fragment.textIndex, oldText, realText, true);

        }
    }
}
