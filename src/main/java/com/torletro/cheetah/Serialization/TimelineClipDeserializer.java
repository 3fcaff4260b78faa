package com.torletro.cheetah.Serialization;

import app.effect2.TimelineJsonDeserializer;
import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Clip deserializer of TimelineUnitDeserializer: parses the clip as TimelineJsonDeserializer does,
 * then marks the PiP clip of a mirrored unit (unit "UserRotate" 2 mod 360) as horizontally flipped.
 * The unit sets the flag before each clip is parsed.
 */
public class TimelineClipDeserializer extends TimelineJsonDeserializer {
    private boolean mIsFlip = false;

    public void setIsFlip(boolean isFlip) {
        mIsFlip = isFlip;
    }

    @Override
    public MovieClip2 deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        MovieClip2 clip = super.deserialize(element, type, context);
        if (mIsFlip && clip instanceof TimelinePiPClip) {
            ((TimelinePiPClip) clip).setFlipType(Cut.UserRotation.USER_ROTATION_H_FLIP_0.getFlipType());
        }
        return clip;
    }
}
