package com.torletro.media;

/**
 * Thrown when a media component needs a licence this install does not hold (the AC-3 and DTS
 * audio decoders are bought in the app); the component tells which one.
 */
public class InsufficientLicenseException extends LicenseException {

    public enum Component {
        UNKNOWN,
        AUDIO_AC3,
        AUDIO_DTS;

        /** The licensed component that decodes the given MIME type. */
        public static Component of(String mime) {
            if ("audio/ac3".equals(mime) || "audio/eac3".equals(mime)) {
                return AUDIO_AC3;
            }
            if ("audio/dts".equals(mime)) {
                return AUDIO_DTS;
            }
            return UNKNOWN;
        }
    }

    private final Component component;

    public InsufficientLicenseException(String mime) {
        super(mime);
        this.component = Component.of(mime);
    }

    public Component getComponent() {
        return component;
    }
}
