/*
 * Wraps a FormatConverter effect in an AudioEffectProcessor and keeps it typed for format setup.
 */
package com.torletro.cesar.renderengine.audio;

import com.torletro.audio.FormatConverter;

public class FormatConverterProcessor extends AudioEffectProcessor {
    public final FormatConverter formatConverter;

    public FormatConverterProcessor() {
        super(new FormatConverter(), false);
        formatConverter = (FormatConverter) effect;
    }
}
