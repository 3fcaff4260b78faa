/*
 * Handles clicks in the text animation sub-fragment, with type fixed per button. Type 0 stops
 * scene playback and presses back; 1, 2 and any other value switch to the IN, OUT and LOOP phases.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

public final class TextAnimationClickListener implements View.OnClickListener {
    public final TextAnimationToolSubFragment fragment;
    public final int type;

    public TextAnimationClickListener(TextAnimationToolSubFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                // Playback stops before back is pressed; a missing provider or activity skips only
                // its own step.
                ToolListenerSceneProvider mListener = fragment.sceneProvider;
                if (mListener != null) {
                    mListener.stopScenePlaying();
                }
                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case 1:
                // The switch is skipped when the phase already matches, so repeated taps on the
                // same button do nothing.
                if (fragment.getCurrentPhase() != AnimationPhase.IN) {
                    fragment.switchPhase(AnimationPhase.IN);
                }
                break;
            case 2:
                if (fragment.getCurrentPhase() != AnimationPhase.OUT) {
                    fragment.switchPhase(AnimationPhase.OUT);
                }
                break;
            default:
                if (fragment.getCurrentPhase() != AnimationPhase.LOOP) {
                    fragment.switchPhase(AnimationPhase.LOOP);
                }
                break;
        }
    }
}
