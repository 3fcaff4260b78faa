/*
 * One click handler class serves both flip buttons of the scene edit tool, chosen by the mode
 * given at construction, and forwards the click to the fragment's listener.
 */
package app.scene.tools;

import com.torletro.videoaddesigner.toolfragment.sceneedittool.SceneEditToolFragment.SceneEditToolListener;

import android.view.View;

import com.torletro.videoaddesigner.toolfragment.sceneedittool.SceneEditToolFragment;

public final class FlipClickListener implements View.OnClickListener {
    /**
     * 0 selects horizontal flip; any other value selects vertical.
     */
    public final int mode;
    public final SceneEditToolFragment fragment;

    public FlipClickListener(SceneEditToolFragment sceneEditToolFragment, int i) {
        this.mode = i;
        this.fragment = sceneEditToolFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The listener is read from the fragment at click time, so one assigned after this handler
        // was created is still used; while it is null the click is dropped silently.
        SceneEditToolListener sceneEditToolListener;
        SceneEditToolListener sceneEditToolListener2;
        switch (this.mode) {
            case 0:
                SceneEditToolFragment sceneEditToolFragment = this.fragment;
                if ((sceneEditToolListener = sceneEditToolFragment.listener) == null) {
                    return;
                }
                sceneEditToolListener.onFlipHorizontalClicked();
                return;
            default:
                SceneEditToolFragment sceneEditToolFragment2 = this.fragment;
                if ((sceneEditToolListener2 = sceneEditToolFragment2.listener) == null) {
                    return;
                }
                sceneEditToolListener2.onFlipVerticalClicked();
                return;
        }
    }
}
