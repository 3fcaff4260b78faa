/*
 * Builds analytics parameter maps and sends them as named events. Most helpers fill a HashMap
 * keyed by LogKey and pass it to logEvent. logEvent adds whether the user is free, turns each key
 * into its string, writes every pair to the verbose log, and forwards the event to Mixpanel once
 * the static mixpanel field has been set. getPremiumUsageParams walks a SceneEditor's scenes and
 * audio tracks to collect the premium items a project uses, and getAssetSource turns a font path
 * into a font id. The two static fields, mixpanel and iapSource, are state shared across all
 * callers.
 */
package com.torletro.videoaddesigner.log;

import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import app.analytics.SceneItemConsumer;
import app.background.FontManager;
import app.billing.GoogleBillingWrapper;
import app.log.LogHelper;
import app.pip.SceneEditor;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogAgentUtils {

    /**
     * While this is null, logEvent still writes to LogHelper but sends nothing to Mixpanel. It
     * must be assigned before events can reach Mixpanel.
     */
    public static MixpanelAPI mixpanel;

    // Resolves a font id from its path: "default", the decrypted file name,
    // the downloaded font folder name, or the id of a bundled/system font.
    public static String getAssetSource(String originTypeFacePath, String typeFacePath) {
        // The default-font check runs first. It ignores case, and it keeps the contains calls
        // below from ever seeing a null path.
        if (typeFacePath == null || "__DEFAULT__".equalsIgnoreCase(typeFacePath)){
            return "default";
        }
        // Appending the separator means a path matches only when the fonts directory is followed
        // by a further path component.
        String fontsDir = App.getFontsDir() + File.separator;
        // Every decrypted font is also an app font, so the decrypted branch must be tested before
        // isAppFonts or it would never be reached.
        boolean isDecryptedFont =
                typeFacePath.contains(fontsDir) && typeFacePath.contains("decrypted");
        boolean isAppFonts = typeFacePath.contains(fontsDir);
        if (isDecryptedFont) {
            // Takes the text between the last "/" and the last ".". For example, a path ending
            // "/Roboto.ttf" yields "Roboto".
            return typeFacePath.substring(
                    typeFacePath.lastIndexOf("/") + 1, typeFacePath.lastIndexOf("."));
        } else if (isAppFonts) {
            // Strips the fonts directory and keeps the first remaining component. For example,
            // fontsDir + "Lobster/Lobster.ttf" yields "Lobster".
            String[] tempPath = typeFacePath.replace(fontsDir, "").split(File.separator);
            // split can return an empty array when the remainder holds only separators. In that
            // case control falls through to return null.
            if (tempPath.length > 0) {
                return tempPath[0];
            }
        } else {
            // Bundled and system fonts are looked up by originTypeFacePath rather than
            // typeFacePath. A bundled match takes precedence over a system match.
            FontManager fontManager = FontManager.FontManagerHolder.instance;
            FontItem assetItem = (FontItem) fontManager.getAssetFonts().get(originTypeFacePath);
            FontItem systemItem =
                    (FontItem) fontManager.getSystemFonts().get(originTypeFacePath);
            if (assetItem != null) {
                return assetItem.fontId;
            } else if (systemItem != null) {
                return systemItem.fontId;
            }
        }
        // Null means no branch recognised the font.
        return null;
    }

    /**
     * The name runs from just after the last separator to before the last dot. For example,
     * "a/b/clip.mp4" gives "clip", a name without a dot is returned whole, and ".hidden" gives "".
     */
    public static String getFileNameWithoutExtension(String path) {
        String fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        int dotPos = fileName.lastIndexOf(".");
        return (dotPos == -1) ? fileName : fileName.substring(0, dotPos);
    }

    public static void logElteTiaAppear(String from) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.from, from);
        logEvent(AppLogEvent.ElteTiaAppear, parameters);
    }

    public static void logEventWithCategoryAndBackground(
            AppLogEvent event, String category, String background) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.Category, category);
        parameters.put(LogKey.usedProductBackground, background);
        logEvent(event, parameters);
    }

    public static void logCreateBlankProject(
            String entry, APPTemplateParser.AspectRatio aspectRatio, String sceneId) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        // The FormatName parameter is added only for this entry. Calling equals on the literal
        // means a null entry simply skips it.
        if ("from_choose_design".equals(entry)) {
            parameters.put(LogKey.FormatName, sceneId);
        }
        parameters.put(LogKey.Entry, entry);
        parameters.put(LogKey.AspectRatio, APPTemplateParser.AspectRatio.toRatioString(aspectRatio));
        logEvent(AppLogEvent.CreateBlankProject, parameters);
    }

    @SuppressWarnings("unchecked")
    public static void logEvent(LogAgentUtils.Event e, HashMap<? extends Parameter, String> params) {
        // Callers pass maps keyed by LogKey or by any other Parameter type.
        HashMap<Parameter, String> data = (HashMap<Parameter, String>) params;
        // The subscription state is queried on every call, and the user counts as free whenever
        // isSubscribing2 returns false.
        boolean isFreeUser =
                !GoogleBillingWrapper.Companion.getInstance(App.instance)
                        .isSubscribing2();
        data.put(LogKey.IsFreeUser, Boolean.toString(isFreeUser));
        // The map is keyed by strings, so if two Parameter keys share a key string, the one
        // iterated last wins.
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<Parameter, String> entry : data.entrySet()) {
            String key = entry.getKey().getKey();
            String value = entry.getValue();
            map.put(key, value);
        }

        LogHelper.verbose("LogAgentUtils", "logEvent() " + e.getKey());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            LogHelper.verbose("LogAgentUtils", "logEvent() - " + key + " = " + value);
        }

        // Catching Throwable means a failure while building or sending the Mixpanel event is only
        // printed and never reaches the caller.
        try {
            if(mixpanel != null)
            {
                // The same pairs are copied again into a map typed with Object values, which is
                // the type trackMap accepts.
                Map<String, Object> mixpanelMap = new HashMap<>();
                for (Map.Entry<Parameter, String> entry : data.entrySet()) {
                    String key = entry.getKey().getKey();
                    String value = entry.getValue();
                    mixpanelMap.put(key, value);
                }
                // The event name is e.getKey(), which for AppLogEvent is its label and for
                // sendEvent is the given name.
                mixpanel.trackMap(e.getKey(), mixpanelMap);
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Unlike logIapSource, this logs the popup without updating iapSource.
     */
    public static void logIapPopup(String entry) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.Reason, entry);
        logEvent(AppLogEvent.IapPopup, parameters);
    }

    /** Where the next purchase screen was opened from (an iap source such as "from_edit"). */
    public static String iapSource;

    /**
     * Records the source without logging anything. The next logIapSource call, or a direct write
     * to iapSource, replaces it.
     */
    public static void setIapSource(String source) {
        iapSource = source;
    }

    /** Keeps the purchase screen's source and logs its popup with that reason and the extra params. */
    public static void logIapSource(String source, HashMap<Parameter, String> extraParams) {
        // The source is stored before logging. Extra params are added after Reason, so an extra
        // Reason entry overrides the source in the event.
        iapSource = source;
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.Reason, source);
        if (extraParams != null) {
            parameters.putAll(extraParams);
        }
        logEvent(AppLogEvent.IapPopup, parameters);
    }

    /** Logs an event known only by its name (a feature's own key). */
    public static void sendEvent(String eventName, HashMap<Parameter, String> params) {
        // The lambda implements Event by returning the given name. A null params is replaced with
        // an empty map because logEvent writes IsFreeUser into whatever map it gets.
        logEvent(() -> eventName, params != null ? params : new HashMap<Parameter, String>());
    }

    public static void logQuaveRioAppear(String from) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.from, from);
        logEvent(AppLogEvent.QuaveRioAppear, parameters);
    }

    public static void logLaunchSelectTemplate(String templateId, String categoryId) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.TemplateId, templateId);
        parameters.put(LogKey.CategoryId, categoryId);
        logEvent(AppLogEvent.LaunchSelectTemplate, parameters);
    }

    public static void logProducedSuccess(
            String templateId,
            int sceneCount,
            boolean hasSSContent,
            boolean hasUserContent,
            boolean onlyOriginalContent,
            boolean onlyColorPaletteBackground,
            int segmentCount,
            boolean isBrandKit) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.TemplateId, templateId);
        // Counts and flags are sent as strings, for example a sceneCount of 3 becomes "3".
        // onlyColorPaletteBackground is reported under the UseColorPalette key.
        parameters.put(LogKey.SceneCount, Integer.toString(sceneCount));
        parameters.put(LogKey.HasSSContent, Boolean.toString(hasSSContent));
        parameters.put(LogKey.HasUserContent, Boolean.toString(hasUserContent));
        parameters.put(LogKey.OnlyOriginalContent, Boolean.toString(onlyOriginalContent));
        parameters.put(LogKey.UseColorPalette, Boolean.toString(onlyColorPaletteBackground));
        parameters.put(LogKey.segmentCount, Integer.toString(segmentCount));
        parameters.put(LogKey.IsApplyBrandKit, Boolean.toString(isBrandKit));
        logEvent(AppLogEvent.ProducedSuccess, parameters);
    }

    public static void logEventFrom(AppLogEvent appLogEvent, String from) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.from, from);
        logEvent(appLogEvent, parameters);
    }

    public static void logShare(String TapAction) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.TapAction, TapAction);
        logEvent(AppLogEvent.Share, parameters);
    }

    public static void logEventWithTapAction(AppLogEvent event, String tapAction) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.TapAction, tapAction);
        logEvent(event, parameters);
    }

    /**
     * Elements are joined with String.join, so each one must be a CharSequence. For example,
     * {"crop","text"} becomes "[crop,text]", though HashSet order is not fixed. usedFeature is
     * omitted for a null or empty set, while saveType is always "photo".
     */
    public static void logTemplateEditResultSave(Set editedPlatformSet) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        if (editedPlatformSet != null && !editedPlatformSet.isEmpty()) {
            parameters.put(
                    LogKey.usedFeature,
                    "[" + String.join(",", editedPlatformSet) + "]");
        }
        parameters.put(LogKey.saveType, "photo");
        logEvent(AppLogEvent.TemplateEditResultSave, parameters);
    }



    // Collects the premium templates, contents and features used in the project.
    public static HashMap<Parameter, String> getPremiumUsageParams(SceneEditor sceneEditor) {
        // A null editor yields an empty map, so callers can merge the result without a null check.
        if (sceneEditor == null) {
            return new HashMap<>();
        }

        HashMap<Parameter, String> parameters = new HashMap<>();
        HashSet<String> usedPremiumContentType = new HashSet<>();
        HashSet<String> usedFeatureSet = new HashSet<>();
        HashSet<String> premiumTemplateUsed = new HashSet<>();
        HashSet<String> premiumFontUsed = new HashSet<>();
        HashSet<String> premiumStaticStickerUsed = new HashSet<>();
        HashSet<String> premiumAnimatedStickerUsed = new HashSet<>();
        HashSet<String> premiumGettyVideoUsed = new HashSet<>();
        HashSet<String> premiumGettyImageUsed = new HashSet<>();
        HashSet<String> premiumAnimatedTextUsed = new HashSet<>();
        HashSet<String> premiumStaticTextUsed = new HashSet<>();
        HashSet<String> premiumMusicUsed = new HashSet<>();
        // A mutable holder that SceneItemConsumer receives along with the sets, so the flag can be
        // set from inside the forEach call.
        AtomicBoolean isObjectRemovalUsed = new AtomicBoolean(false);

        ProjectItem projectItem = sceneEditor.projectItem;
        if (projectItem != null) {
            // The template id is recorded only when the project is premium and the id is non-null.
            if (projectItem.isPremium() && projectItem.getTemplateId() != null) {
                premiumTemplateUsed.add(projectItem.getTemplateId());
            }
        }

        for (int i = 0; i < sceneEditor.getSceneCount(); i++) {
            SceneItem sceneItem = sceneEditor.buildSceneItem(i, false, false);

            MovieEffectClip rootClip = sceneItem.getMainItem();
            // Only root clips that ClipTypeChecker counts as animated are examined, and their
            // timeline clip is then used as a VideoClip.
            if (rootClip != null && ClipTypeChecker.isAnimatedClip(rootClip.getTimelineClip())) {
                if (projectItem != null) {
                    ExtraProjectInfo.ClipExtraInfo clipExtraInfo = projectItem.getClipExtraInfo(i, 0, 0);
                    VideoClip videoClip = (VideoClip) rootClip.getTimelineClip();

                    // A picture flagged for premium removal marks object removal and skips the
                    // Getty path checks for this scene.
                    if (videoClip.isPicture() && clipExtraInfo != null && clipExtraInfo.isPremiumRemoval()) {
                        isObjectRemovalUsed.set(true);
                    } else {
                        String v1FilePath = videoClip.getFilePath();
                        String v2FilePath =
                                clipExtraInfo != null ? clipExtraInfo.getSourceFilePath() : null;

                        // The checks run in order: directory 0 on the clip path, then on the
                        // source path, then directory 1 on each. The first match wins, so a clip
                        // is counted once, with directory 0 going to premiumGettyVideoUsed and
                        // directory 1 to premiumGettyImageUsed.
                        if (v1FilePath != null
                                && v1FilePath.contains(App.getGettyImagesDir(0))) {
                            premiumGettyVideoUsed.add(getFileNameWithoutExtension(v1FilePath));
                        } else if (v2FilePath != null
                                && v2FilePath.contains(App.getGettyImagesDir(0))) {
                            premiumGettyVideoUsed.add(getFileNameWithoutExtension(v2FilePath));
                        } else if (v1FilePath != null
                                && v1FilePath.contains(App.getGettyImagesDir(1))) {
                            premiumGettyImageUsed.add(getFileNameWithoutExtension(v1FilePath));
                        } else if (v2FilePath != null
                                && v2FilePath.contains(App.getGettyImagesDir(1))) {
                            premiumGettyImageUsed.add(getFileNameWithoutExtension(v2FilePath));
                        }
                    }
                }
            }

            // Each sub-item index of the scene is handed to SceneItemConsumer, together with the
            // scene index and the collection sets and flag.
            sceneItem.getSubItemIndexSet().forEach(new SceneItemConsumer(
                    sceneItem, sceneEditor, i,
                    premiumAnimatedStickerUsed,
                    premiumStaticStickerUsed,
                    premiumAnimatedTextUsed,
                    premiumFontUsed,
                    premiumGettyVideoUsed,
                    premiumGettyImageUsed,
                    isObjectRemovalUsed )) ;
        }

        if (projectItem != null && projectItem.getProject() != null) {
            MovieEdit movieEdit = projectItem.getProject();
            // Visits every audio track type, mapping each type to its track index through
            // MovieEdit.getAudioIndex.
            for (int type = 0; type < MovieEdit.audioCount; type++) {
                int trackIndex = MovieEdit.getAudioIndex(type);
                int clipCount = movieEdit.getClipCount(trackIndex);
                for (int j = 0; j < clipCount; j++) {
                    MovieEffectClip musicClip = movieEdit.getClip(trackIndex, j);
                    if (musicClip == null || !(musicClip.getTimelineClip() instanceof MusicClip)) {
                        continue;
                    }
                    MusicClip music = (MusicClip) musicClip.getTimelineClip();
                    String music_path = music.getFilePath();
                    // A music clip counts when its path contains getMetaDir(2), and its parent
                    // folder name is recorded. For example, ".../X/track.mp3" records "X".
                    if (music_path != null && music_path.contains(App.getMetaDir(2))) {
                        File parentDir = new File(music_path).getParentFile();
                        if (parentDir != null) {
                            premiumMusicUsed.add(parentDir.getName());
                        }
                    }
                }
            }
        }

        if (isObjectRemovalUsed.get()) {
            usedFeatureSet.add("object_removal");
        }
        // Each non-empty set becomes a bracketed, comma-joined value and adds its category name.
        // For example, fonts {"A","B"} give usedPremiumContentFonts "[A,B]" and add "fonts". Empty
        // sets add no key at all.
        if (!usedFeatureSet.isEmpty()) {
            parameters.put(
                    LogKey.usedPremiumFeatures,
                    "[" + String.join(",", usedFeatureSet) + "]");
        }
        if (!premiumTemplateUsed.isEmpty()) {
            usedPremiumContentType.add("template");
            parameters.put(
                    LogKey.usedPremiumContentTemplates,
                    "[" + String.join(",", premiumTemplateUsed) + "]");
        }
        if (!premiumFontUsed.isEmpty()) {
            usedPremiumContentType.add("fonts");
            parameters.put(
                    LogKey.usedPremiumContentFonts,
                    "[" + String.join(",", premiumFontUsed) + "]");
        }
        if (!premiumStaticStickerUsed.isEmpty()) {
            usedPremiumContentType.add("static_stickers");
            parameters.put(
                    LogKey.usedPremiumContentStaticStickers,
                    "[" + String.join(",", premiumStaticStickerUsed) + "]");
        }
        if (!premiumAnimatedStickerUsed.isEmpty()) {
            usedPremiumContentType.add("animated_stickers");
            parameters.put(
                    LogKey.usedPremiumContentAnimatedStickers,
                    "[" + String.join(",", premiumAnimatedStickerUsed) + "]");
        }
        if (!premiumGettyImageUsed.isEmpty()) {
            usedPremiumContentType.add("getty_image");
            parameters.put(
                    LogKey.usedPremiumContentGettyImages,
                    "[" + String.join(",", premiumGettyImageUsed) + "]");
        }
        if (!premiumGettyVideoUsed.isEmpty()) {
            usedPremiumContentType.add("getty_video");
            parameters.put(
                    LogKey.usedPremiumContentGettyVideos,
                    "[" + String.join(",", premiumGettyVideoUsed) + "]");
        }
        if (!premiumAnimatedTextUsed.isEmpty()) {
            usedPremiumContentType.add("animated_text");
            parameters.put(
                    LogKey.usedPremiumContentAnimatedTexts,
                    "[" + String.join(",", premiumAnimatedTextUsed) + "]");
        }
        if (!premiumStaticTextUsed.isEmpty()) {
            usedPremiumContentType.add("static_text");
            parameters.put(
                    LogKey.usedPremiumContentStaticTexts,
                    "[" + String.join(",", premiumStaticTextUsed) + "]");
        }
        if (!premiumMusicUsed.isEmpty()) {
            usedPremiumContentType.add("music");
            parameters.put(
                    LogKey.usedPremiumContentMusics,
                    "[" + String.join(",", premiumMusicUsed) + "]");
        }
        // This summary is written last, so it lists every category filled above.
        if (!usedPremiumContentType.isEmpty()) {
            parameters.put(
                    LogKey.usedPremiumContents,
                    "[" + String.join(",", usedPremiumContentType) + "]");
        }

        return parameters;
    }

    public static void logMonetizeSubscriptionAppear(
            String from,
            HashMap<Parameter, String> additionalParams) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(LogKey.from, from);
        // Additional params are added after "from", so an entry for the same key replaces it.
        if (additionalParams != null) {
            parameters.putAll(additionalParams);
        }
        logEvent(AppLogEvent.MonetizeSubscriptionAppear, parameters);
    }

    /**
     * Implemented by AppLogEvent and by the lambda in sendEvent. getKey supplies the event name
     * sent to LogHelper and Mixpanel.
     */
    public interface Event {
        String getKey();
    }

    /**
     * getKey supplies the string used as the property name in the logged and tracked maps.
     */
    public interface Parameter {
        String getKey();

        /**
         * A Gson deserializer that maps a JSON string to the LogKey whose key field equals it, by
         * scanning LogKey.values() in order.
         */
        class ParameterDeserializer implements JsonDeserializer<Parameter> {

            @Override
            public final Parameter deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
                // getAsString requires a primitive element, so an object or array here fails
                // inside Gson before any lookup happens.
                String keyName = jsonElement.getAsString();
                for (LogKey logKey : LogKey.values()) {
                    if (logKey.key.equals(keyName)) {
                        return logKey;
                    }
                }
                // A string that matches no LogKey stops deserialization with this exception rather
                // than producing a null Parameter.
                throw new JsonParseException("Unknown element: " + keyName);
            }
        }
    }
}
