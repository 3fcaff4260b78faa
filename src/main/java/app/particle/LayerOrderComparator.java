/*
 * Sorts Keyframes.Keyframe objects by ascending time, with equal times comparing as 0; any other
 * element type fails the cast.
 */
package app.particle;

import java.util.Comparator;

public class LayerOrderComparator implements Comparator {
    public LayerOrderComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        float firstTime = ((Keyframes.Keyframe) first).time;
        float secondTime = ((Keyframes.Keyframe) second).time;
        return firstTime < secondTime ? -1 : firstTime > secondTime ? 1 : 0;
    }
}
