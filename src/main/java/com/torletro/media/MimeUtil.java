package com.torletro.media;

/**
 * Utility class for getting MIME type of certain codec.
 */
public final class MimeUtil {

    /**
     * Translate the MIME type to another MIME type for decoder creation.
     * 
     * @param mime Original MIME type.
     */
    public static String normalizeMime(String mime) {
        // Maps alternate names onto the names used for decoder lookup; anything else, null
        // included, returns unchanged.
        if ("audio/vnd.dts.hd".equals(mime))
            mime = "audio/dts";
        else if ("audio/x-ms-ac3".equals(mime))
            mime = "audio/ac3";

        return mime;
    }

    /**
     * Prevent from instantiation
     */
    private MimeUtil() {
    }

}
