package com.torletro.cheetah.movie;

public class ClipTypeChecker {

    /**
     * MovieClip and VideoClip count only if they are also a ColorPatternClip with the pattern flag
     * set. Other clip types fall back to TimelinePiPClip.isColorPattern().
     */
    public static boolean isColorPattern(final MovieClip2 clipObject) {
        if (!(clipObject instanceof MovieClip) && !(clipObject instanceof VideoClip)) {
            if (clipObject instanceof TimelinePiPClip) {
                return ((TimelinePiPClip) clipObject).isColorPattern();
            }
            return false;
        }
        return clipObject instanceof ColorPatternClip && ((ColorPatternClip) clipObject).isColorPattern();
    }

    public static boolean isTitle(final MovieClip2 clipObject) {
        return clipObject instanceof TextClip;
    }

    public static boolean isParticle(final MovieClip2 clipObject) {
        return clipObject instanceof PipEffectClip;
    }

    public static boolean isMotionGraphics(final MovieClip2 clipObject) {
        return clipObject instanceof MotionGraphicsClip;
    }

    public static boolean isPiPClip(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip;
    }

    public static boolean isEffectClip(final MovieClip2 clipObject) {
        return clipObject instanceof MovieClip || clipObject instanceof VideoClip;
    }

    /** The scene's main video or picture clip (LogAgentUtils reads it as a VideoClip). */
    public static boolean isVideoClip(final MovieClip2 clipObject) {
        return clipObject instanceof VideoClip;
    }

    /**
     * Picture clips of either effect-clip type. isAnimatedClip below is the matching check for
     * video.
     */
    public static boolean isMaskedClip(final MovieClip2 clipObject) {
        return clipObject instanceof MovieClip && ((MovieClip) clipObject).isImage()
                || clipObject instanceof VideoClip && ((VideoClip) clipObject).isPicture();
    }

    public static boolean isAnimatedClip(final MovieClip2 clipObject) {
        return clipObject instanceof MovieClip && ((MovieClip) clipObject).isVideo()
                || clipObject instanceof VideoClip && ((VideoClip) clipObject).isVideo();
    }

    /**
     * True only for a TimelinePiPClip whose isPicture() holds. The next two checks map to
     * isSticker() and isVideo() in the same way.
     */
    public static boolean isPiPFlipped(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip && ((TimelinePiPClip) clipObject).isPicture();
    }

    public static boolean isPiPMirrored(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip && ((TimelinePiPClip) clipObject).isSticker();
    }

    public static boolean isPiPStabilized(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip && ((TimelinePiPClip) clipObject).isVideo();
    }

    /** A PiP picture made of a sequence of images (its image data holds more than one). */
    public static boolean isSlideshowClip(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip && ((TimelinePiPClip) clipObject).imageData != null
                && ((TimelinePiPClip) clipObject).imageData.getImageCount() > 1;
    }

    public static boolean isGifClip(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip && "image/gif".equalsIgnoreCase(((TimelinePiPClip) clipObject).getMimeType());
    }

    /** A PiP video: a clip cut from a longer source, so its in and out times can be moved. */
    public static boolean isTrimmableClip(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip && ((TimelinePiPClip) clipObject).isVideo();
    }

    /** A PiP whose frame is cropped out of its source. */
    public static boolean isCroppedPiP(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip && ((TimelinePiPClip) clipObject).hasCrop();
    }

    /** The scene's main clip, which the highlight offers no delete button for. */
    public static boolean hidesActionButton(final MovieClip2 clipObject) {
        return isEffectClip(clipObject);
    }

    /** A PiP whose crop option is set away from the default, so its crop applies. */
    public static boolean isCropCandidate(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip
                && ((TimelinePiPClip) clipObject).getCropOption() != TimelinePiPClip.DEFAULT_CROP_OPTION;
    }

    /** A scene's main clip that shows media (a video or a photo) rather than a colour board. */
    public static boolean isUserClip(final MovieClip2 clipObject) {
        return isEffectClip(clipObject) && !isColorPattern(clipObject);
    }

    /**
     * Clips that carry sound the volume fades apply to: main-track videos and pictures, and music
     * clips (the same set the current unit deserializer gives fade key frames).
     */
    public static boolean isAudioMedia(final MovieClip2 clipObject) {
        return isAnimatedClip(clipObject) || isMaskedClip(clipObject) || clipObject instanceof MusicClip;
    }

    /**
     * A PiP sticker drawn from a PiP template (its file is the template's PinPTemplate.cpt, or the
     * picture a downloaded template gives): the parsers and the sticker tools give it the
     * "image/sticker" mime type.
     */
    public static boolean isPipTemplate(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip && "image/sticker".equalsIgnoreCase(((TimelinePiPClip) clipObject).getMimeType());
    }

    /** A PiP layer that shows a media file of its own (a photo or a video over the scene). */
    public static boolean isLayerClip(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip && !(clipObject instanceof VideoClip) && !isPipTemplate(clipObject)
                && ((TimelinePiPClip) clipObject).getFilePath() != null;
    }

    /**
     * A PiP cut out of a template script: it has no media file and shows a layer of its reference
     * script.
     */
    public static boolean isCutoutPip(final MovieClip2 clipObject) {
        return clipObject instanceof TimelinePiPClip && !isPipTemplate(clipObject)
                && ((TimelinePiPClip) clipObject).getFilePath() == null
                && ((TimelinePiPClip) clipObject).getReferenceScriptPath() != null;
    }
}
