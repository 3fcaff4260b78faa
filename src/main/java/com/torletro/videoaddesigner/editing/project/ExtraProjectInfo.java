/*
 * Keeps per-clip metadata outside the timeline as nested lists indexed by scene, then track, then
 * clip, with the clip data in plain beans that Gson saves field by field. The two list levels
 * override get so that an index at or past the end yields null instead of throwing, which lets
 * readers probe tracks and clips that were never filled in. Each level's copy builds a fresh list
 * and copies every entry, down to ClipExtraInfo.copy, which rebuilds the clip from its own JSON,
 * so a copied scene shares no list or clip object with its source. List setters on a clip copy
 * their argument, while list getters hand out the clip's own list.
 */
package com.torletro.videoaddesigner.editing.project;

import com.google.gson.Gson;
import com.torletro.cheetah.movie.MaskParams;

import java.util.ArrayList;
import java.util.List;

/**
 * What the project keeps about its clips beyond the timeline: per scene, per track (0 the main
 * track, then the PiP layers), per clip. Saved with the project as JSON.
 */
public class ExtraProjectInfo {
    /**
     * A single Gson serves every clip copy; Gson instances keep no per-call state, so sharing one
     * across calls and threads is allowed.
     */
    private static final Gson GSON = new Gson();

    /** The tracks of one scene. */
    public static class SceneExtraInfo extends ArrayList<TrackExtraInfo> {
        /** A track the scene has no entry for is null, as its readers check. */
        @Override
        public TrackExtraInfo get(int index) {
            // Only the upper bound is checked: for a scene holding two tracks, get(2) and get(5)
            // return null, while get(-1) still reaches ArrayList.get and throws
            // IndexOutOfBoundsException. An index inside the list can still return a null entry.
            return index < size() ? super.get(index) : null;
        }

        public SceneExtraInfo copy() {
            // Null tracks are copied as null rather than skipped, so every track keeps its index
            // in the copy; dropping them would shift later PiP tracks down onto the wrong layer.
            SceneExtraInfo copy = new SceneExtraInfo();
            for (TrackExtraInfo track : this) {
                copy.add(track != null ? track.copy() : null);
            }
            return copy;
        }
    }

    /** The clips of one track. */
    public static class TrackExtraInfo extends ArrayList<ClipExtraInfo> {
        /** A clip the track has no entry for is null, as its readers check. */
        @Override
        public ClipExtraInfo get(int index) {
            // Same bounds rule as SceneExtraInfo.get: a past-the-end clip index gives null, a
            // negative one throws. ProjectItem.setClipExtraInfo pads a track with null slots up to
            // the clip it sets, so null also comes back for a gap, e.g. setting clip 3 on an empty
            // track leaves clips 0 to 2 null.
            return index < size() ? super.get(index) : null;
        }

        public TrackExtraInfo copy() {
            TrackExtraInfo copy = new TrackExtraInfo();
            for (ClipExtraInfo clip : this) {
                // Null slots are kept for the same reason as in SceneExtraInfo.copy: clip indices
                // must stay lined up with the clips of the track.
                copy.add(clip != null ? clip.copy() : null);
            }
            return copy;
        }
    }

    /**
     * One clip: where its media came from, what of it is premium, and the template's default
     * colours and logo place that palette changes and resets go back to.
     */
    public static class ClipExtraInfo {
        /** The media file the clip was made from. */
        private String sourceFilePath;
        /** The style applied to the clip, or null. */
        private String styleGuid;
        /** The user may replace its media. */
        private boolean replaceable;
        /**
         * Read by ProjectItem.isItemEditable, where a clip with no entry counts as not editable,
         * so leaving this false has the same effect as having no entry at all.
         */
        private boolean editable;
        /** The clip is the user's logo. */
        private boolean logo;
        /** The logo placeholder of the template. */
        private boolean defaultLogo;
        /**
         * The logo placeholder's template position and scale, stored as given; nothing here checks
         * a range or ties them to defaultLogo.
         */
        private float defaultLogoX;
        private float defaultLogoY;
        private float defaultLogoScaleWidth;
        private float defaultLogoScaleHeight;
        /** The image was fitted to its salient object. */
        private boolean salient;
        private boolean needCutout;
        /** Cut out by the AI cutout (the magic designer's result), so not offered for cutout again. */
        private boolean featureCutout;
        /** Made by text to image. */
        private boolean textToImage;
        /** An AI text effect title. */
        private boolean AIZenvino;
        private boolean showTryMagicCut;
        /**
         * Both masks are objects; copy gives the copied clip new MaskParams instances rebuilt from
         * JSON, so editing the copy's mask leaves this clip's mask alone.
         */
        private MaskParams cropMaskKeyFrame;
        private MaskParams originalMaskKeyFrame;
        /**
         * Independent flags, each false until set; a project saved before a flag existed reads it
         * back as false, because Gson leaves fields missing from the JSON at their initial value.
         */
        private boolean premiumFont;
        private boolean premiumTitle;
        private boolean premiumMGT;
        private boolean premiumSticker;
        private boolean premiumElmeTo;
        private boolean premiumRemoval;
        /** The colour board follows the palette. */
        private boolean colorPalette;
        /**
         * Zero until set; ProjectItem.fromTemplate fills it from the background colour of a
         * colour-pattern PiP clip.
         */
        private int colorBoardDefaultColor;
        private boolean pipColorBoard;
        private int pipColorBoardDefaultColor;
        /**
         * Filled by ProjectItem.fromTemplate from a title clip's face colour; the border, shadow,
         * second border and second shadow values below come in enabled-flag and colour pairs, each
         * set separately.
         */
        private int titleDefaultColor;
        private boolean titleBorderDefaultEnabled;
        private int titleBorderDefaultColor;
        private boolean titleShadowDefaultEnabled;
        private int titleShadowDefaultColor;
        private boolean titleSecondBorderDefaultEnabled;
        private int titleSecondBorderDefaultColor;
        private boolean titleSecondShadowDefaultEnabled;
        private int titleSecondShadowDefaultColor;
        /**
         * Has no setter of its own: only setBackdropDefaultColors writes it, together with the
         * colour list, so it stays 0 until a backdrop default is stored.
         */
        private float backdropDefaultOpacity;
        /** The template's texts, line by line. */
        private ArrayList<String> defaultText = new ArrayList<>();
        /** Backdrop type, first and second colour. */
        private ArrayList<Integer> backdropDefaultColors = new ArrayList<>();
        /**
         * The lists start empty rather than null, and Gson keeps that start value when the saved
         * JSON has no such key, so a clip read from such JSON still has an empty list.
         */
        private ArrayList<Integer> motionGraphicsDefaultColors = new ArrayList<>();
        private ArrayList<Integer> motionGraphicsDefaultShapeColors = new ArrayList<>();

        public String getSourceFilePath() {
            return sourceFilePath;
        }

        public void setSourceFilePath(String sourceFilePath) {
            this.sourceFilePath = sourceFilePath;
        }

        public String getStyleGuid() {
            return styleGuid;
        }

        public void setStyleGuid(String styleGuid) {
            this.styleGuid = styleGuid;
        }

        public boolean isReplaceable() {
            return replaceable;
        }

        public void setReplaceable(boolean replaceable) {
            this.replaceable = replaceable;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public boolean isLogo() {
            return logo;
        }

        public void setLogo(boolean logo) {
            this.logo = logo;
        }

        public boolean isDefaultLogo() {
            return defaultLogo;
        }

        public void setDefaultLogo(boolean defaultLogo) {
            this.defaultLogo = defaultLogo;
        }

        public float getDefaultLogoX() {
            return defaultLogoX;
        }

        public void setDefaultLogoX(float defaultLogoX) {
            this.defaultLogoX = defaultLogoX;
        }

        public float getDefaultLogoY() {
            return defaultLogoY;
        }

        public void setDefaultLogoY(float defaultLogoY) {
            this.defaultLogoY = defaultLogoY;
        }

        public float getDefaultLogoScaleWidth() {
            return defaultLogoScaleWidth;
        }

        public void setDefaultLogoScaleWidth(float defaultLogoScaleWidth) {
            this.defaultLogoScaleWidth = defaultLogoScaleWidth;
        }

        public float getDefaultLogoScaleHeight() {
            return defaultLogoScaleHeight;
        }

        public void setDefaultLogoScaleHeight(float defaultLogoScaleHeight) {
            this.defaultLogoScaleHeight = defaultLogoScaleHeight;
        }

        public boolean isSalient() {
            return salient;
        }

        /**
         * The setIs names matter only to callers: Gson reads and writes the fields directly, so
         * the JSON keys are the field names, and renaming a field such as salient or AIZenvino
         * makes saved projects lose that value.
         */
        public void setIsSalient(boolean salient) {
            this.salient = salient;
        }

        public boolean isNeedCutout() {
            return needCutout;
        }

        public void setIsNeedCutout(boolean needCutout) {
            this.needCutout = needCutout;
        }

        public boolean isFeatureCutout() {
            return featureCutout;
        }

        public void setIsFeatureCutout(boolean featureCutout) {
            this.featureCutout = featureCutout;
        }

        public boolean isTextToImage() {
            return textToImage;
        }

        public void setIsTextToImage(boolean textToImage) {
            this.textToImage = textToImage;
        }

        public boolean isAIZenvino() {
            return AIZenvino;
        }

        public void setIsAIZenvino(boolean AIZenvino) {
            this.AIZenvino = AIZenvino;
        }

        public boolean isShowTryMagicCut() {
            return showTryMagicCut;
        }

        public void setShowTryMagicCut(boolean showTryMagicCut) {
            this.showTryMagicCut = showTryMagicCut;
        }

        public MaskParams getCropMaskKeyFrame() {
            return cropMaskKeyFrame;
        }

        public void setCropMaskKeyFrame(MaskParams cropMaskKeyFrame) {
            this.cropMaskKeyFrame = cropMaskKeyFrame;
        }

        public MaskParams getOriginalMaskKeyFrame() {
            return originalMaskKeyFrame;
        }

        public void setOriginalMaskKeyFrame(MaskParams originalMaskKeyFrame) {
            this.originalMaskKeyFrame = originalMaskKeyFrame;
        }

        public boolean isPremiumFont() {
            return premiumFont;
        }

        public void setPremiumFont(boolean premiumFont) {
            this.premiumFont = premiumFont;
        }

        public boolean isPremiumTitle() {
            return premiumTitle;
        }

        public void setPremiumTitle(boolean premiumTitle) {
            this.premiumTitle = premiumTitle;
        }

        public boolean isPremiumMGT() {
            return premiumMGT;
        }

        public void setPremiumMGT(boolean premiumMGT) {
            this.premiumMGT = premiumMGT;
        }

        public boolean isPremiumSticker() {
            return premiumSticker;
        }

        public void setPremiumSticker(boolean premiumSticker) {
            this.premiumSticker = premiumSticker;
        }

        public boolean isPremiumElmeTo() {
            return premiumElmeTo;
        }

        public void setPremiumElmeTo(boolean premiumElmeTo) {
            this.premiumElmeTo = premiumElmeTo;
        }

        public boolean isPremiumRemoval() {
            return premiumRemoval;
        }

        public void setPremiumRemoval(boolean premiumRemoval) {
            this.premiumRemoval = premiumRemoval;
        }

        public boolean isColorPalette() {
            return colorPalette;
        }

        public void setColorPalette(boolean colorPalette) {
            this.colorPalette = colorPalette;
        }

        public int getColorBoardDefaultColor() {
            return colorBoardDefaultColor;
        }

        public void setColorBoardDefaultColor(int colorBoardDefaultColor) {
            this.colorBoardDefaultColor = colorBoardDefaultColor;
        }

        public boolean isPipColorBoard() {
            return pipColorBoard;
        }

        public void setPipColorBoard(boolean pipColorBoard) {
            this.pipColorBoard = pipColorBoard;
        }

        public int getPipColorBoardDefaultColor() {
            return pipColorBoardDefaultColor;
        }

        public void setPipColorBoardDefaultColor(int pipColorBoardDefaultColor) {
            this.pipColorBoardDefaultColor = pipColorBoardDefaultColor;
        }

        public int getTitleDefaultColor() {
            return titleDefaultColor;
        }

        public void setTitleDefaultColor(int titleDefaultColor) {
            this.titleDefaultColor = titleDefaultColor;
        }

        public boolean isTitleBorderDefaultEnabled() {
            return titleBorderDefaultEnabled;
        }

        public void setTitleBorderDefaultEnabled(boolean titleBorderDefaultEnabled) {
            this.titleBorderDefaultEnabled = titleBorderDefaultEnabled;
        }

        public int getTitleBorderDefaultColor() {
            return titleBorderDefaultColor;
        }

        public void setTitleBorderDefaultColor(int titleBorderDefaultColor) {
            this.titleBorderDefaultColor = titleBorderDefaultColor;
        }

        public boolean isTitleShadowDefaultEnabled() {
            return titleShadowDefaultEnabled;
        }

        public void setTitleShadowDefaultEnabled(boolean titleShadowDefaultEnabled) {
            this.titleShadowDefaultEnabled = titleShadowDefaultEnabled;
        }

        public int getTitleShadowDefaultColor() {
            return titleShadowDefaultColor;
        }

        public void setTitleShadowDefaultColor(int titleShadowDefaultColor) {
            this.titleShadowDefaultColor = titleShadowDefaultColor;
        }

        public boolean isTitleSecondBorderDefaultEnabled() {
            return titleSecondBorderDefaultEnabled;
        }

        public void setTitleSecondBorderDefaultEnabled(boolean titleSecondBorderDefaultEnabled) {
            this.titleSecondBorderDefaultEnabled = titleSecondBorderDefaultEnabled;
        }

        public int getTitleSecondBorderDefaultColor() {
            return titleSecondBorderDefaultColor;
        }

        public void setTitleSecondBorderDefaultColor(int titleSecondBorderDefaultColor) {
            this.titleSecondBorderDefaultColor = titleSecondBorderDefaultColor;
        }

        public boolean isTitleSecondShadowDefaultEnabled() {
            return titleSecondShadowDefaultEnabled;
        }

        public void setTitleSecondShadowDefaultEnabled(boolean titleSecondShadowDefaultEnabled) {
            this.titleSecondShadowDefaultEnabled = titleSecondShadowDefaultEnabled;
        }

        public int getTitleSecondShadowDefaultColor() {
            return titleSecondShadowDefaultColor;
        }

        public void setTitleSecondShadowDefaultColor(int titleSecondShadowDefaultColor) {
            this.titleSecondShadowDefaultColor = titleSecondShadowDefaultColor;
        }

        public float getBackdropDefaultOpacity() {
            return backdropDefaultOpacity;
        }

        /**
         * Returns the clip's own list, so changes made through it change this clip and are saved
         * with it.
         */
        public List<String> getDefaultText() {
            return defaultText;
        }

        /**
         * Copies the argument, so the caller's later edits to its list do not reach the clip; a
         * null argument throws NullPointerException from the ArrayList constructor.
         */
        public void setDefaultText(List<String> defaultText) {
            this.defaultText = new ArrayList<>(defaultText);
        }

        /**
         * Holds backdrop type, first colour and second colour in that order once
         * setBackdropDefaultColors has run; otherwise it is empty.
         */
        public List<Integer> getBackdropDefaultColors() {
            return backdropDefaultColors;
        }

        public List<Integer> getMotionGraphicsDefaultColors() {
            return motionGraphicsDefaultColors;
        }

        public void setMotionGraphicsDefaultColors(List<Integer> motionGraphicsDefaultColors) {
            this.motionGraphicsDefaultColors = new ArrayList<>(motionGraphicsDefaultColors);
        }

        public List<Integer> getMotionGraphicsDefaultShapeColors() {
            return motionGraphicsDefaultShapeColors;
        }

        public void setMotionGraphicsDefaultShapeColors(List<Integer> motionGraphicsDefaultShapeColors) {
            this.motionGraphicsDefaultShapeColors = new ArrayList<>(motionGraphicsDefaultShapeColors);
        }

        /**
         * Index 1 is the first colour, not the type. After setBackdropDefaultColors(2, c1, c2,
         * 0.5f) the list is [2, c1, c2] and this returns c1; with no backdrop default stored the
         * list is empty and it returns 0.
         */
        public int getBackdropDefaultColor1() {
            return backdropDefaultColors.size() > 1 ? backdropDefaultColors.get(1) : 0;
        }

        public void setBackdropDefaultColors(int backdropType, int color1, int color2, float opacity) {
            // A new list replaces the old one instead of clearing it, so a list handed out earlier
            // by getBackdropDefaultColors keeps the old values; the add order fixes the indices
            // that getBackdropDefaultColor1 relies on.
            backdropDefaultColors = new ArrayList<>();
            backdropDefaultColors.add(backdropType);
            backdropDefaultColors.add(color1);
            backdropDefaultColors.add(color2);
            backdropDefaultOpacity = opacity;
        }

        /** A deep copy, made through the same JSON the project is saved in. */
        public ClipExtraInfo copy() {
            // Every non-static, non-transient field goes through toJson and back, so the result
            // holds new lists and new mask objects; each copy serializes the whole clip, so its
            // cost grows with the text and colour lists.
            return GSON.fromJson(GSON.toJson(this), ClipExtraInfo.class);
        }

        /** The template's PiP shadow and border defaults, read with the project's JSON. */
        private boolean pipShadowDefaultEnabled;
        /**
         * These values have no setters, so a clip built in code keeps false and 0 for them, and a
         * copy keeps whatever its source read from JSON.
         */
        private int pipShadowDefaultColor;
        private int pipBorderDefaultColor;

        public boolean isPipShadowDefaultEnabled() {
            return pipShadowDefaultEnabled;
        }

        public int getPipShadowDefaultColor() {
            return pipShadowDefaultColor;
        }

        public int getPipBorderDefaultColor() {
            return pipBorderDefaultColor;
        }
    }
}
