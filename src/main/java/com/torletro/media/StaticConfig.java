package com.torletro.media;

/**
 * Build-time facts of the media library. hasInAppPurchase tells whether the decoder of a MIME type
 * is one the app sells (AC-3 and DTS audio), so a player that cannot open it reports "licence
 * needed" (5204) rather than "unsupported" (5203). It grants no licence.
 */
final class StaticConfig {
    private StaticConfig() {
    }

    static boolean hasInAppPurchase(String mime) {
        return InsufficientLicenseException.Component.of(mime) != InsufficientLicenseException.Component.UNKNOWN;
    }
}
