/*
 * Walks the sub items of one layer of a scene and sorts each premium content into the caller's
 * sets. For each non-null sub item it looks up the clip's extra info for this scene, then branches
 * on the timeline clip's kind: picture-in-picture clips (stickers, object removal, Getty media),
 * text clips (fonts) and motion graphics clips (animated texts and their fonts). The sets and the
 * flag belong to the caller and are filled in place, so one instance can be handed to a loop over
 * layer indexes and gather across all of them.
 */
package app.analytics;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.log.LogAgentUtils;

import app.pip.SceneEditor;

import java.io.File;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Adds the premium contents used by one layer of a scene's sub items (stickers, animated texts,
 * fonts, Getty videos and images, object removal) to the sets LogAgentUtils.getPremiumUsageParams
 * gathers; the scene's main clip is handled by the caller.
 */
public final class SceneItemConsumer implements Consumer<Integer> {
    /**
     * The scene whose sub items accept reads, one layer per call.
     */
    public final SceneItem sceneItem;
    /**
     * Together with sceneIndex, used to look up each sub item's extra info, which holds the
     * premium markings.
     */
    public final SceneEditor sceneEditor;
    public final int sceneIndex;
    /**
     * Names go into sets, so a content used by several items or layers is recorded once.
     */
    public final Set<String> premiumAnimatedStickerUsed;
    public final Set<String> premiumStaticStickerUsed;
    public final Set<String> premiumAnimatedTextUsed;
    public final Set<String> premiumFontUsed;
    public final Set<String> premiumGettyVideoUsed;
    public final Set<String> premiumGettyImageUsed;
    /**
     * Only ever set to true here, never cleared, so it reports whether any visited picture used
     * removal.
     */
    public final AtomicBoolean isObjectRemovalUsed;

    /**
     * Keeps the caller's own set and flag objects, so whatever accept adds is seen by the caller.
     */
    public SceneItemConsumer(SceneItem sceneItem, SceneEditor sceneEditor, int sceneIndex,
                             Set<String> premiumAnimatedStickerUsed, Set<String> premiumStaticStickerUsed,
                             Set<String> premiumAnimatedTextUsed, Set<String> premiumFontUsed,
                             Set<String> premiumGettyVideoUsed, Set<String> premiumGettyImageUsed,
                             AtomicBoolean isObjectRemovalUsed) {
        this.sceneItem = sceneItem;
        this.sceneEditor = sceneEditor;
        this.sceneIndex = sceneIndex;
        this.premiumAnimatedStickerUsed = premiumAnimatedStickerUsed;
        this.premiumStaticStickerUsed = premiumStaticStickerUsed;
        this.premiumAnimatedTextUsed = premiumAnimatedTextUsed;
        this.premiumFontUsed = premiumFontUsed;
        this.premiumGettyVideoUsed = premiumGettyVideoUsed;
        this.premiumGettyImageUsed = premiumGettyImageUsed;
        this.isObjectRemovalUsed = isObjectRemovalUsed;
    }

    @Override
    public void accept(Integer layerIndex) {
        for (MovieEffectClip subItem : sceneItem.getSubItems(layerIndex)) {
            // Empty slots in a layer are skipped rather than failing the whole walk.
            if (subItem == null) {
                continue;
            }
            // May be null; every premium check tests it first, so a clip without extra info can
            // only be counted through the Getty folder checks.
            ExtraProjectInfo.ClipExtraInfo info = sceneEditor.getClipExtraInfo(subItem, sceneIndex);
            MovieClip2 clip = subItem.getTimelineClip();
            if (clip instanceof TimelinePiPClip) {
                TimelinePiPClip pip = (TimelinePiPClip) clip;
                // The sticker test comes first, so a premium sticker is never also counted as
                // object removal or Getty media.
                if (info != null && info.isPremiumSticker()) {
                    // A sticker made of frame images is animated; any other one is static.
                    (pip.isSticker() ? premiumAnimatedStickerUsed : premiumStaticStickerUsed)
                            .add(LogAgentUtils.getFileNameWithoutExtension(pip.getFilePath()));
                } else if (pip.isPicture() && info != null && info.isPremiumRemoval()) {
                    isObjectRemovalUsed.set(true);
                } else {
                    // Same order as the main clip: clip path before source path, video folder
                    // before image folder.
                    String path = pip.getFilePath();
                    // Without extra info there is no source path, and only the clip's own path is
                    // matched.
                    String source = info != null ? info.getSourceFilePath() : null;
                    // Each clip adds at most one name: for example, a path outside both folders
                    // with a source inside the image folder falls through to the last branch and
                    // records the source's file name.
                    if (path != null && path.contains(App.getGettyImagesDir(0))) {
                        premiumGettyVideoUsed.add(LogAgentUtils.getFileNameWithoutExtension(path));
                    } else if (source != null && source.contains(App.getGettyImagesDir(0))) {
                        premiumGettyVideoUsed.add(LogAgentUtils.getFileNameWithoutExtension(source));
                    } else if (path != null && path.contains(App.getGettyImagesDir(1))) {
                        premiumGettyImageUsed.add(LogAgentUtils.getFileNameWithoutExtension(path));
                    } else if (source != null && source.contains(App.getGettyImagesDir(1))) {
                        premiumGettyImageUsed.add(LogAgentUtils.getFileNameWithoutExtension(source));
                    }
                }
            } else if (clip instanceof TextClip) {
                TextClip text = (TextClip) clip;
                // A text clip adds its font only when the extra info marks that font as premium.
                if (info != null && info.isPremiumFont()) {
                    premiumFontUsed.add(LogAgentUtils.getAssetSource(text.getFontPath(), text.getFontPath()));
                }
            } else if (clip instanceof MotionGraphicsClip) {
                MotionGraphicsClip mgt = (MotionGraphicsClip) clip;
                // The null path check comes before building the File, which needs a non-null path.
                if (info != null && info.isPremiumMGT() && mgt.getFilePath() != null) {
                    // An animated text is known by the folder it was unpacked to.
                    File parentDir = new File(mgt.getFilePath()).getParentFile();
                    // A path with no folder part, such as a bare file name, has no parent, and
                    // nothing is recorded.
                    if (parentDir != null) {
                        premiumAnimatedTextUsed.add(parentDir.getName());
                    }
                }
                // Checked on its own rather than as an else, so one motion graphics clip can add
                // both its animated text and its fonts.
                if (info != null && info.isPremiumFont() && mgt.getFontPaths() != null) {
                    for (String path : mgt.getFontPaths()) {
                        premiumFontUsed.add(LogAgentUtils.getAssetSource(path, path));
                    }
                }
            }
        }
    }
}
