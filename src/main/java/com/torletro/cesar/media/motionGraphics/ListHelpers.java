package com.torletro.cesar.media.motionGraphics;

import java.util.List;

/**
 * Small list and arithmetic helpers of the keyframe code.
 */
public class ListHelpers {

    public static class ListIndexHelper {

        /** The element offset places from the end of list: 1 is the last element. */
        public static Object getFromEnd(int offset, List list) {
            return list.get(list.size() - offset);
        }

        /** speed * influence * duration + base: a bezier handle's value from its ease settings. */
        public static float mulAdd(float speed, float influence, float duration, float base) {
            return speed * influence * duration + base;
        }
    }
}
