/*
 * Stand-in for the BlurView library (com.github.Dimezis:BlurView, served only by JitPack, not by
 * Maven Central): the blur algorithm type that BlurView.setupWith takes.
 */
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
