/*
 * Stand-in for the BlurView library (com.github.Dimezis:BlurView, served only by JitPack, not by
 * Maven Central): the settings returned by BlurView.setupWith.
 */
package eightbitlab.com.blurview;

public interface BlurViewFacade {
    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setOverlayColor(int overlayColor);
}
