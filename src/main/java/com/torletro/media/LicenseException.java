/*
 * Unchecked exception for a missing decoder license. The String constructor maps a MIME type to a
 * decoder: "audio/eac3" gives "No license for DECODER_AC3"; unknown types give "null".
 */
package com.torletro.media;

public class LicenseException extends RuntimeException {

    public enum DecoderType {
        DECODER_AC3,
        DECODER_DTS
    }

    public LicenseException(DecoderType decoderType) {
        super("No license for " + decoderType);
    }

    public LicenseException(String codec) {
        this("audio/ac3".equals(codec) || "audio/eac3".equals(codec) ?
                DecoderType.DECODER_AC3 : "audio/dts".equals(codec) ?
                DecoderType.DECODER_DTS : null);
    }
}
