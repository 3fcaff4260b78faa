/*
 * A keyframe timeline under another name, adding no members of its own.
 */
package com.torletro.cheetah.movie;

public class Keyframes extends KeyframeTimeline {
}
