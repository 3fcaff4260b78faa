/*
 * Handles zenvino panel callbacks for the text tool fragment held by holder; the stored activity
 * and the fragment's activity must both be VADEditActivity for the casts to hold. onHeightReady
 * moves the middle guideline so the scene clears the panel. onTextApply registers the fragment's
 * scene player listener and reports the resolved text for the selected clip. onClosed removes that
 * listener again and hides the sub panel.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

import app.zenvino.api.LanguageCode;
import app.zenvino.api.TextAlignment;
import app.zenvino.api.TextStyle;
import editpanels.FragmentHelper;
import com.torletro.videoaddesigner.activity.VADEditUiTask;

/**
 * Bridges the zenvino panel to the text tool, keeping the scene above the panel and writing
 * applied text into the selected text clip.
 */
public class TextToolAIZenvinoListener implements AIZenvinoFragment.AIZenvinoFragmentListener {
    @NonNull public final TextToolFragment.AIZenvinoLauncher holder;
    @NonNull public final FragmentActivity activity;

    public TextToolAIZenvinoListener(@NonNull TextToolFragment.AIZenvinoLauncher holder, @NonNull FragmentActivity activity) {
        this.holder = holder;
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
        // Example: with a root height of 1600 and a panel height of 400, guidePercent becomes 1 -
        // 0.25 = 0.75; a root height of 0 gives a non-finite percent.
        float screenHeight = ((VADEditActivity) activity).binding.getRoot().getHeight();
        float percentShifted = 1.0f - (height / screenHeight);
        // move the guideline so the scene stays above the zenvino panel
        Fragment fragment = holder.fragment;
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
        ScenePlayer.getInstance().removeListener(holder.fragment.scenePlayerListener);
        holder.fragment.setSubPanelVisible(false);
    }

    @Override
    public void onTextApply(final String text, final TextStyle textStyle, final TextAlignment textAlignment, final LanguageCode languageCode) {
        // The tool id is cleared even when no listener is set and nothing is applied.
        FragmentHelper.selectedToolId = -1;
        if(holder.fragment.textToolListener != null) {
            // Set before the edit so later callbacks can tell the change came from the zenvino.
            holder.fragment.zenvinoTextApplied = true;
            ScenePlayer.getInstance().addListener(holder.fragment.scenePlayerListener);
            // The timeline clip must be a TextClip, or the cast throws.
            TextClip textClip = (TextClip) holder.fragment.timelineUnit.getTimelineClip();
            String oldText = textClip.getText();
            // The clip's typeface goes to resolveText together with the old and new text.
            String realText = VADEditUiTask.resolveText(text, oldText, textClip.typeface);
            holder.fragment.textToolListener.onTextChanged(textClip, oldText, realText, true);

        }
    }
}
