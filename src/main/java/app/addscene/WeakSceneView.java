/*
 * Pairs a scene provider with a weak reference to a view, so readers such as SceneItemDecoration
 * do not keep the view alive.
 */
package app.addscene;

import android.view.View;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

import java.lang.ref.WeakReference;

public class WeakSceneView {

    public final WeakReference viewRef;
    public final ToolListenerSceneProvider sceneProvider;

    public WeakSceneView(View view,ToolListenerSceneProvider sceneProvider){
        viewRef = new WeakReference(view);
        this.sceneProvider = sceneProvider;
    }
}
