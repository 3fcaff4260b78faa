/*
 * Orders key frames by ascending time and treats equal times as equal. The stable Collections.sort
 * therefore keeps frames with equal times in the order they were added.
 */
package com.torletro.cesar.media.particle;

import java.util.Comparator;

public class KeyFrameComparator implements Comparator {
    /**
     * The set passed in is not used.
     */
    public KeyFrameComparator(KeyFrameSet set) {
    }

    @Override
	public final int compare(Object o1, Object o2) {
        int ret = 0;

        KeyFrameSet.KeyFrame f1 = (KeyFrameSet.KeyFrame)o1;
        KeyFrameSet.KeyFrame f2 = (KeyFrameSet.KeyFrame)o2;
        if(f1.time < f2.time) {
            ret = -1;
        } else if(f1.time > f2.time) {
            ret = 1;
        }

        return ret;
    }
}
