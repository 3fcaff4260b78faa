/*
 * Queries the platform codec list to choose codecs for a MIME type and to tell whether a codec
 * decodes audio. findCodecsForType sorts matching codecs into three groups by name and returns one
 * group. isAudioDecoder checks a codec's supported types for an audio prefix.
 */
package com.torletro.cesar.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MediaCodecUtil {

    /**
     * Codec names that findCodecsForType puts in its preferred group.
     */
    public static final Set preferredEncoders = Collections.unmodifiableSet(new HashSet(Arrays.asList("OMX.google.h264.encoder")));

    private MediaCodecUtil() { }



    /**
     * Keeps codecs whose direction matches encoder and that list mimeType, compared without case.
     * Preferred names form one group, other names starting with "OMX." the main group, and all
     * remaining names the unknown group. The main group is returned when it is non-empty;
     * otherwise unknown, then preferred, so an empty result means nothing matched.
     */
    public static ArrayList findCodecsForType(String mimeType, boolean encoder) {
        ArrayList decoders = new ArrayList();
        ArrayList unknown = new ArrayList();
        ArrayList preferred = new ArrayList();

        // REGULAR_CODECS leaves out codecs listed only for special uses, which the ALL_CODECS
        // query in isAudioDecoder includes.
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);

        for(MediaCodecInfo info:list.getCodecInfos()) {
            if(encoder == info.isEncoder()) {
                for(String t:info.getSupportedTypes()) {
                    if(t.equalsIgnoreCase(mimeType)) {
                        if(preferredEncoders.contains(info.getName())) {
                            preferred.add(info);
                            info.getName();
                        } else if(!info.getName().startsWith("OMX.")) {
                            unknown.add(info);
                            info.getName();
                        } else {
                            decoders.add(info);
                            info.getName();
                        }
                        // Stops at the first matching type, so a codec is added at most once.
                        break;
                    }
                }
                info.getName();
            }
        }

        if(decoders.size() == 0) {
            if(unknown.size() != 0) {
                return unknown;
            }

            if(preferred.size() != 0) {
               return preferred;
            }
        }

        return decoders;
    }

    /**
     * Only decoders count; an encoder returns false even for audio types.
     */
    public static boolean isAudioDecoder(MediaCodecInfo codecInfo) {
        boolean isAudioDecoder = false;

        if (!codecInfo.isEncoder()) {
            for (String s : codecInfo.getSupportedTypes()) {
                if (s.startsWith("audio/")) {
                    isAudioDecoder = true;
                    break;
                }
            }
        }
        return isAudioDecoder;
    }

    /**
     * The same test for the codec of the given name; an unknown name is no audio decoder.
     */
    public static boolean isAudioDecoder(String codecName) {
        for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (codecInfo.getName().equals(codecName)) {
                return isAudioDecoder(codecInfo);
            }
        }
        return false;
    }
}
