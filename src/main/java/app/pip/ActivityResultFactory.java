/*
 * Turns an activity result into the action that handles it, choosing the class by request code.
 * Every action gets the same inputs: request code, result intent, and the scene and activity
 * providers. The caller receives null when nothing should run and must check for it before calling
 * run.
 */
package app.pip;

import android.app.Activity;
import android.content.Intent;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

public class ActivityResultFactory {

    public static ActivityResultAction create(int requestCode, int resultCode, Intent data, ToolListenerSceneProvider sceneProvider, ToolListenerActivityProvider activityProvider) {
        // Any result other than RESULT_OK, such as a cancel, yields null before the request code
        // is examined.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        switch (requestCode) {
            // These five request codes share one handler class, and the code itself is passed on
            // to it.
            case 1000:
            case 1500:
            case 5001:
            case 1502:
            case 1503:
                return new PipClipController(requestCode, data, sceneProvider, activityProvider);

            case 2000:
                return new ClipIntentHandler(requestCode, data, sceneProvider, activityProvider);
            case 2500:
                return new MusicPickResultAction(requestCode, data, sceneProvider, activityProvider);
            case 3000:
                return new ClearScenesTask(requestCode, data, sceneProvider, activityProvider);
            case 3001:
                return new FormatResultAction(requestCode, data, sceneProvider, activityProvider);
            case 4000:
                return new StickerToolLauncher(requestCode, data, sceneProvider, activityProvider);
        }
        // Unknown request codes also yield null.
        return null;
    }
}
