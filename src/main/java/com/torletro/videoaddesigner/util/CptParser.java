package com.torletro.videoaddesigner.util;

import com.torletro.cheetah.movie.KenBurnsParams;

import java.util.ArrayList;

import app.background.PipTemplate;

/**
 * A sticker's template (its .cpt folder) read by PipTemplate, under the names the sticker tool
 * uses: init parses it, the animation frames and the motion key frames are read back.
 */
public class CptParser extends PipTemplate {

    public CptParser(String dir, String name) {
        super(dir, name);
    }

    /** Parses the template; withDsp also reads its in and out effects. */
    public final void init(boolean withDsp) throws Exception {
        if (withDsp) {
            parseTemplateWithDsp();
        } else {
            parseTemplate();
        }
    }

    public final int getAnimationImageCount() {
        return animationImages.size();
    }

    public final String getAnimationImageFileName(int index) {
        return animationImages.get(index);
    }

    public final long getAnimationDurationMS() {
        return animationDuration;
    }

    /** The motion key frames, each applied as a transform and an opacity key frame. */
    public final ArrayList<KenBurnsParams> getPiPEffectList() {
        return motionKeyframes;
    }
}
