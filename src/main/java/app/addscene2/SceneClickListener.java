/*
 * Handles a tap on a scene card by filling the chosen scene slot from the scene currently being
 * edited. Unless the target slot is a color pattern that the card's kind allows to be kept, the
 * current scene's main clip is copied, retimed to the target's duration and written into the slot.
 * The rebuilt scene's extra info then receives either the color board color or the source path and
 * style from the current scene. The result goes to the adapter's weakly held AddSceneCallback.
 */
package app.addscene2;

import android.view.View;

import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.toolfragment.addscene.AddSceneCallback;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

import app.pip.SceneEditor;

import java.lang.ref.Reference;

public final class SceneClickListener implements View.OnClickListener {
    public final AddSceneAdapter adapter;
    public final int sceneIndex;
    /**
     * The adapter passes the item position here, so for blank projects kinds 0 to 2 are the title
     * positions.
     */
    public final int kind;

    /**
     * Scene adapter click listener. Handles scene selection logic.
     */
    public SceneClickListener(AddSceneAdapter adapter, int SceneIndex, int kind) {
        this.adapter = adapter;
        this.sceneIndex = SceneIndex;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (!this.adapter.clickEnabled) {   //check enable
            return;
        }

        ToolListenerSceneProvider provider = this.adapter.sceneProvider;
        int currentSceneIndex = provider.getCurrentSceneInfo().sceneIndex.get();    //get current scene index

        SceneEditor editor = provider.getSceneEditor();
        // Taps are dropped if either the current scene or the target scene cannot be built.
        SceneItem currentSceneItem = editor.buildSceneItem(currentSceneIndex, true, true);
        if (currentSceneItem == null) { //sanity check
            return;
        }
        MovieEffectClip mainItem = currentSceneItem.getMainItem();

        SceneEditor editor2 = this.adapter.timeline;
        SceneItem newSceneItem = editor2.buildSceneItem(sceneIndex, false, true);
        if (newSceneItem == null) {
            return;
        }
        boolean exampleVideo = provider.getSceneEditor().projectItem.isFromCreateBlank();

        // Blank projects keep the target's color pattern for kinds 0 to 2; other projects keep it
        // only for kind 0.
        boolean match = (exampleVideo && (kind < 3)) || (!exampleVideo && (kind == 0));

        // Stays 0 unless a color pattern color is read below, and is written into the target when
        // it ends up a color pattern.
        int color = 0;
        MovieEffectClip mainItem2 = newSceneItem.getMainItem();
        if (!ClipTypeChecker.isColorPattern(mainItem2.getTimelineClip()) || !match) {
            MovieEffectClip copy = mainItem.copy();
            // The copy is trimmed to start at 0 and to end at the target scene's duration.
            copy.setBeginUs(0);
            copy.setEndUs(mainItem2.getDurationUs());

            if (copy.getTimelineClip() instanceof VideoClip) {
                VideoClip videoClip = (VideoClip) copy.getTimelineClip();
                if (videoClip.isPicture() || videoClip.isColorPattern()) {
                    videoClip.setInTimeUs(copy.getBeginUs());
                    videoClip.setOutTimeUs(copy.getEndUs());
                    if (videoClip.isColorPattern()) {
                        color = currentSceneItem.getExtraInfo().get(0).get(0).getColorBoardDefaultColor();
                    }
                } else if (currentSceneIndex >= 0) {
                    // continue the clip from where the current scene ends, or restart it if it would run past its length
                    long durationUs = copy.getDurationUs();
                    SceneEditor editor3 = provider.getSceneEditor();
                    MovieEffectClip mainItem3 = editor3.buildSceneItem(currentSceneIndex, false, true).getMainItem();
                    if (ClipTypeChecker.isAnimatedClip(mainItem3.getTimelineClip())) {
                        long outTimeUs = durationUs + ((VideoClip) mainItem3.getTimelineClip()).getOutTimeUs();
                        long originalDurationUs = videoClip.getOriginalDurationUs();
                        if (originalDurationUs > 0 && outTimeUs > originalDurationUs) {
                            videoClip.setInTimeUs(0);
                            videoClip.setOutTimeUs(durationUs);
                        } else {
                            videoClip.setInTimeUs(videoClip.getOutTimeUs());
                            videoClip.setOutTimeUs(outTimeUs);
                        }
                    }
                }
            }
            editor2.replaceSceneMainItem(copy, sceneIndex, false);
        } else {
            color = newSceneItem.getExtraInfo().get(0).get(0).getColorBoardDefaultColor();
        }

        // Rebuilt after the replacement so the extra info reflects the scene's new main item.
        SceneItem sceneItem = editor2.buildSceneItem(sceneIndex, true, true);
        MovieEffectClip mainItem4 = sceneItem.getMainItem();
        if (((VideoClip) mainItem4.getTimelineClip()).isColorPattern()) {
            ExtraProjectInfo.SceneExtraInfo extraInfo = sceneItem.getExtraInfo();
            extraInfo.get(0).get(0).setColorBoardDefaultColor(color);
            sceneItem.setSceneExtraInfo(extraInfo);
        } else {
            ExtraProjectInfo.SceneExtraInfo extraInfo2 = currentSceneItem.getExtraInfo();
            ExtraProjectInfo.ClipExtraInfo clipExtraInfo = null;
            // Each level of extra info may be null; the copy below only happens when both the
            // current and the target clip entries exist.
            ExtraProjectInfo.ClipExtraInfo clipExtraInfo2 = (extraInfo2 == null || extraInfo2.get(0) == null || extraInfo2.get(0).get(0) == null) ? null : extraInfo2.get(0).get(0);
            ExtraProjectInfo.SceneExtraInfo extraInfo3 = sceneItem.getExtraInfo();
            if (extraInfo3 != null && extraInfo3.get(0) != null && extraInfo3.get(0).get(0) != null) {
                clipExtraInfo = extraInfo3.get(0).get(0);
            }
            if (clipExtraInfo != null && clipExtraInfo2 != null) {
                clipExtraInfo.setSourceFilePath(clipExtraInfo2.getSourceFilePath());
                clipExtraInfo.setStyleGuid(clipExtraInfo2.getStyleGuid());
                sceneItem.setSceneExtraInfo(extraInfo3);
            }
        }

        Reference callbackRef = this.adapter.callbackRef;
        if (callbackRef.get() != null) {
            // The thumbnail path is attached before the callback, and only when the callback has
            // not been collected.
            sceneItem.setThumbnailPath(adapter.thumbnailCache.getThumbnailPath(sceneIndex));
            ((AddSceneCallback) callbackRef.get()).addSceneSelected(kind, sceneItem);
        }
    }
}
