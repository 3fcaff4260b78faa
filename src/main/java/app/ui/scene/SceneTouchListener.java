/*
 * Touch listener for one scene view holder that starts a drag in the adapter when a finger goes
 * down and consumes every event.
 */
package app.ui.scene;

import android.view.MotionEvent;
import android.view.View;

import com.torletro.videoaddesigner.ui.Scene.SceneAdapter;

public final class SceneTouchListener implements View.OnTouchListener {
    public final SceneAdapter adapter;
    public final SceneAdapter.SceneViewHolder holder;

    public SceneTouchListener(SceneAdapter adapter, SceneAdapter.SceneViewHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        SceneAdapter sceneAdapter = this.adapter;

        switch(event.getActionMasked()) {
            // 0 is MotionEvent.ACTION_DOWN.
            case 0:
                sceneAdapter.startDrag(this.holder);
            // The down case falls through to here, so every touch event is reported as handled.
            default:
                return true;
        }
    }
}
