/*
 * Routes clicks on the PiP animation tool's buttons by action code. Code 0 stops scene playback
 * and leaves the screen with a back press, 1 switches the direction tabs to IN, and any other
 * value switches them to OUT.
 */
package app.pip.trim;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.torletro.videoaddesigner.toolfragment.peldetix.PiPAnimationToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

public final class PiPAnimationClickListener implements View.OnClickListener {
    public final int action;
    public final PiPAnimationToolSubFragment fragment;

    public PiPAnimationClickListener(PiPAnimationToolSubFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch(this.action) {
            case 0: {
                ToolListenerSceneProvider sceneProvider = this.fragment.getSceneProvider();
                // Playback is stopped before the back press, and each step is skipped when its
                // provider or activity is null.
                if (sceneProvider != null) {
                    sceneProvider.stopScenePlaying();
                }

                ComponentActivity activity = this.fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            case 1: {
                PiPAnimationToolSubFragment.Companion companion = PiPAnimationToolSubFragment.Companion;
                this.fragment.updateDirectionTabs(AnimationDirection.IN);
                break;
            }
            // Every code other than 0 and 1, including negatives, selects OUT.
            default: {
                PiPAnimationToolSubFragment.Companion companion = PiPAnimationToolSubFragment.Companion;
                this.fragment.updateDirectionTabs(AnimationDirection.OUT);
            }
        }
    }
}
