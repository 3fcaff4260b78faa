/*
 * Scans the project open in the scene player and records, for each media kind, whether a clip's
 * file path falls under one of three directories supplied by App. Each check method re-reads the
 * current edit, resets its own flag and sets it from the clips. hasRestrictedMedia then ORs the
 * three flags. The flags are public fields shared through the holder's single instance, so callers
 * must run the checks they need before asking hasRestrictedMedia. A check that finds no open
 * project returns early and leaves its flag at its previous value.
 */
package app.background;

import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.ProjectItem;

import java.util.ArrayList;

import app.pip.SceneEditor;

public class ClipMediaChecker {

    public boolean hasVideoClip = false;
    public boolean hasAudioClip = false;
    public boolean hasPiPClip = false;

    public static class ClipMediaCheckerHolder {
        public static final ClipMediaChecker instance = new ClipMediaChecker();

        private ClipMediaCheckerHolder() {}
    }

    /**
     * Substring test, so any path that contains one of the three directory strings counts,
     * wherever it appears; null gives false.
     */
    public static boolean isRestrictedPath(String path) {
        if (path != null) {
            return path.contains(App.getShutterstockDir(3)) ||
                   path.contains(App.getGettyImagesDir(3)) ||
                   path.contains(App.getMetaDir(2));
        }
        return false;
    }

    /**
     * Null when the player has no project item.
     */
    public static MovieEdit getCurrentEdit() {
        ProjectItem projItem = ScenePlayer.getInstance().getProjectItem();
        return (projItem != null) ? projItem.getProject() : null;
    }

    public final void checkPiPClips(SceneEditor sceneEditor) {
        MovieEdit movie = getCurrentEdit();
        if (movie == null) return;
        hasPiPClip = false;

        // Each of the MovieEdit.pipCount picture-in-picture tracks is scanned. The flag is
        // overwritten per clip and the method returns at the first hit, so it ends false only when
        // no clip matched.
        for (int i = 0; i < MovieEdit.pipCount; i++) {
            ArrayList<MovieEffectClip> clips = movie.getClips(MovieEdit.getPipIndex(i));

            for (MovieEffectClip clip : clips) {
                if (clip == null) continue;

                if (!(clip.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                TimelinePiPClip pipClip = (TimelinePiPClip) clip.getTimelineClip();
                hasPiPClip = isRestrictedPath(pipClip.getFilePath());

                if (!hasPiPClip && sceneEditor != null) {
                    // the first scene with extra info decides by its source file
                    for (int index = 0; index < sceneEditor.getSceneCount(); index++) {
                        ExtraProjectInfo.ClipExtraInfo baInfo = sceneEditor.getClipExtraInfo(clip, index);
                        if (baInfo != null) {
                            String sourcePath = baInfo.getSourceFilePath();
                            hasPiPClip = isRestrictedPath(sourcePath);
                            break;
                        }
                    }
                }

                if (hasPiPClip) {
                    return;
                }
            }
        }
    }

    public final void checkVideoClips() {
        MovieEdit movie = getCurrentEdit();

        if (movie == null) {
            return;
        }

        hasVideoClip = false;

        // Only clips at track index 0 are checked; entries that are not VideoClip are skipped, and
        // the loop stops at the first match.
        for (MovieEffectClip clip : movie.getClips(0)) {

            if (clip == null) continue;

            if (!(clip.getTimelineClip() instanceof VideoClip)) {
                continue;
            }

            VideoClip videoClip = (VideoClip) clip.getTimelineClip();
            hasVideoClip = isRestrictedPath(videoClip.getFilePath());
            if (hasVideoClip) {
                break;
            }
        }
    }

    public final void checkAudioClips() {
        MovieEdit movie = getCurrentEdit();
        if (movie == null) {
            return;
        }
        hasAudioClip = false;

        // Only the first clip of the first audio track is examined, so later music clips never
        // affect the flag.
        MovieEffectClip clip = movie.getClip(MovieEdit.getAudioIndex(0), 0);

        if (clip != null && clip.getTimelineClip() instanceof MusicClip) {
            MusicClip musicClip = (MusicClip) clip.getTimelineClip();
            hasAudioClip = isRestrictedPath(musicClip.getFilePath());
        } else {
            hasAudioClip = false;
        }
    }

    public final boolean hasRestrictedMedia() {
        return hasVideoClip || hasAudioClip || hasPiPClip;
    }
}
