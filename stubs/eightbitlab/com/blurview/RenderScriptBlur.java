/*
 * Stand-in for the BlurView library (com.github.Dimezis:BlurView, served only by JitPack, not by
 * Maven Central): the RenderScript blur algorithm. The stand-in does not blur.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {
    public RenderScriptBlur(Context context) {
    }
}
