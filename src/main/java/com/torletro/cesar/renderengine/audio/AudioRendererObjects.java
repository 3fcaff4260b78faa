/*
 * Builds, for one Segment, a map from each audio Cut to the gain applied to it, keyed by object
 * identity. The first pass takes each audio SegmentCut's gain from its first effect, or 1.0 if it
 * has none. The second pass multiplies in the gain of every SegmentLayerEffect that covers that
 * cut. Reading each audio effect's dirty flag also clears it. When isConsiderAudioFx is true and
 * no effect was dirty, null is returned instead of the map.
 */
package com.torletro.cesar.renderengine.audio;

import android.util.Log;

import app.audio.AudioFx;

import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.Effect;
import com.torletro.cesar.movie.MediaAudio;
import com.torletro.cesar.movie.Segment;
import com.torletro.cesar.movie.SegmentCut;
import com.torletro.cesar.movie.SegmentItem;
import com.torletro.cesar.movie.SegmentLayerEffect;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AudioRendererObjects {
    private AudioRendererObjects() {
    }

    /**
     * Returns null for a null segment or a null item list; in both passes, cuts whose media is not
     * MediaAudio are skipped.
     */
    public static IdentityHashMap getAudioRendererObjList(Segment segment, boolean isConsiderAudioFx) {
        if (segment == null) {
            Log.e("AudioComposer", "getAudioRendererObjList: null segment");
            return null;
        }

        List<SegmentItem> segmentItemList;
        if ((segmentItemList = segment.getItemList()) == null) {
            Log.e("AudioComposer", "getAudioRendererObjList: null segmentItemList");
            return null;
        }

        IdentityHashMap audioRendererObjMap = new IdentityHashMap();

        // 1st pass: segmentcut
        double gain = 1.0;
        Effect effect = null;
        AudioFx afx = null;
        boolean isHasAudioFx = false;
        for (SegmentItem segmentItem : segmentItemList) {
            if (!(segmentItem instanceof SegmentCut)) {
                continue;
            }

            SegmentCut segmentCut = (SegmentCut) segmentItem;
            Cut cut = segmentCut.getCut();
            if (!(cut.getMedia() instanceof MediaAudio)) {
                Log.e("AudioComposer", "getAudioRendererObjList: cut.media is not MediaAudio... " + cut);
                continue;
            }

            // check cut effect
            gain = 1.0;
            // Only the first effect counts. Gain was reset to 1.0 just above, so a cut without
            // effects does not take the previous cut's gain.
            if (segmentCut.getEffectList().size() > 0) {
                effect = segmentCut.getEffectList().get(0);
                afx = effect.getAudioEffect();

                gain = afx.getOutputGain();
                ReentrantLock lock = afx.lock;
                lock.lock();
                boolean isDirty;
                try {
                    isDirty = afx.dirty;
                } finally {
                    lock.unlock();
                }
                // The flag is read under the effect's lock and then cleared, so a later call sees
                // false unless something sets it again.
                afx.clearDirty();
                isHasAudioFx |= isDirty;
            }

            audioRendererObjMap.put(cut, gain);
        }

        // 2nd pass: SegmentLayerEffect
        for (SegmentItem segmentItem : segmentItemList) {
            if (!(segmentItem instanceof SegmentLayerEffect)) {
                continue;
            }

            SegmentLayerEffect segmentLayerEffect = (SegmentLayerEffect) segmentItem;
            afx = segmentLayerEffect.getEffect().getAudioEffect();

            // check layer effect
            gain = afx.getOutputGain();
            ReentrantLock lock = afx.lock;
            lock.lock();
            boolean isDirty;
            try {
                isDirty = afx.dirty;
            } finally {
                lock.unlock();
            }
            afx.clearDirty();

            List<SegmentItem> underLayerItemList = segmentLayerEffect.getSegmentItemList();
            for (SegmentItem underLayerItem : underLayerItemList) {
                if (!(underLayerItem instanceof SegmentCut)) {
                    continue;
                }

                SegmentCut segmentCut = (SegmentCut) underLayerItem;
                Cut cut = segmentCut.getCut();
                if (!(cut.getMedia() instanceof MediaAudio)) {
                    continue;
                }
                // Only cuts already placed by the first pass are scaled, and the gains compound.
                // For example, a cut gain of 0.5 under a layer of 0.8 becomes 0.4, and a second
                // layer of 0.5 makes it 0.2.
                Double cutGain = (Double) audioRendererObjMap.get(cut);
                if (cutGain != null) {
                    cutGain = gain * cutGain;
                    audioRendererObjMap.put(cut, cutGain);
                }
            }
            isHasAudioFx |= isDirty;
        }

        if (isConsiderAudioFx && !isHasAudioFx) audioRendererObjMap = null;
        return audioRendererObjMap;
    }
}
