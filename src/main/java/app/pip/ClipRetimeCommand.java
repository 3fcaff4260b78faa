/*
 * Undoable change of a scene's length across several tracks. Each ClipEditRecord in items names a
 * track type and an index. The command locates that clip on a copy of the scene's master item, on
 * a PiP sub item, or on the project's audio track, and then adjusts its timing according to the
 * clip kind. doCommand works from speed, durationUs and path, while undoCommand restores the
 * timings, speed settings and file path saved in each record.
 */
package app.pip;

import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.SpeedSettings;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

import java.util.ArrayList;
import java.util.Iterator;

import app.background.MediaDurationUtils;
import retime.ClipEditRecord;
import retime.ClipTrackType;

public class ClipRetimeCommand implements UndoRedoCommand {
    /**
     * Factor that scales in, out, begin and end times only for clips that are not animated, music
     * or trimmable.
     */
    public final float speed;
    public final long durationUs;
    /**
     * Raw list whose elements are cast to ClipEditRecord, so any other element type causes a
     * ClassCastException.
     */
    public final ArrayList items;
    public final int sceneIndex;
    /**
     * May be null, in which case music is re-added from its current file path.
     */
    public final String path;
    public final SceneEditor owner;

    public ClipRetimeCommand(SceneEditor owner, int index, ArrayList items, float speed, long newDurationUs, String filePath) {
        this.owner = owner;
        this.sceneIndex = index;
        this.items = items;
        this.speed = speed;
        this.durationUs = newDurationUs;
        this.path = filePath;
    }

    @Override
    public void doCommand() {
        SceneItem item = this.owner.buildSceneItem(this.sceneIndex, false, false);
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            ClipEditRecord record = (ClipEditRecord) iterator.next();
            MovieEffectClip mainItem = null;
            if (record.trackType == ClipTrackType.MASTER) {
                // A retimed copy takes the scene's place, which moves the later scenes.
                mainItem = item.getMainItem().copy();
            } else if (record.trackType == ClipTrackType.PIP) {
                // Only the sub item at position 0 of the record's track is retimed.
                MovieEffectClip pipItem = item.getSubItem(record.trackIndex, 0);
                MovieEffectClip clip = pipItem;
                mainItem = clip;
            } else {
                // Every other track type is treated as audio: the clip at trackIndex on the track
                // from MovieEdit.getAudioIndex(0).
                int audioIndex = MovieEdit.getAudioIndex(0);
                MovieEdit movieEdit = this.owner.projectItem.getProject();
                int i = record.trackIndex;
                MovieEffectClip clip2 = movieEdit.getClip(audioIndex, i);
                MovieEffectClip timelineItem = clip2;
                mainItem = timelineItem;
            }
            // Records whose lookup returns null are skipped.
            if (mainItem != null) {
                MovieClip2 clip = mainItem.getTimelineClip();
                MovieClip2 timelineClip = clip;
                long inTimeUs = timelineClip.getInTimeUs();
                long outTimeUs = timelineClip.getOutTimeUs();
                long beginUs = mainItem.getBeginUs();
                long endUs = mainItem.getEndUs();
                // These scaled values are used only by the final else branch. Example: speed 0.5
                // turns in 2,000,000 and out 6,000,000 into 1,000,000 and 3,000,000.
                long inUs = (long) (inTimeUs * this.speed);
                long outUs = (long) (outTimeUs * this.speed);
                long effectBeginUs = (long) (beginUs * this.speed);
                long effectEndUs = (long) (endUs * this.speed);
                if (ClipTypeChecker.isAnimatedClip(timelineClip)) {
                    VideoClip video = (VideoClip) timelineClip;
                    // Playback speed that fits the trimmed source range into the new duration
                    float speedValue = (outTimeUs - inTimeUs) * 1.0f / this.durationUs;
                    // Example: a trimmed range of 6,000,000 fitted into a durationUs of 3,000,000
                    // gives speed 2.0. An existing speed object is updated; otherwise a new
                    // SpeedSettings is attached.
                    if (video.getSpeedParam() != null) {
                        video.getSpeedParam().setSpeed(speedValue);
                    } else {
                        SpeedSettings settings = new SpeedSettings();
                        settings.setSpeed(speedValue);
                        video.setSpeedParamValue(settings);
                    }
                    // The source range is kept, and the end is set to durationUs as given.
                    mainItem.setEndUs(this.durationUs);
                    mainItem.setTimeStretch(true);
                } else if (timelineClip instanceof MusicClip) {
                    MusicClip music = (MusicClip) timelineClip;
                    // Music ignores speed and duration; the audio track is rebuilt from the given
                    // path, or from the clip's own path.
                    if (this.path == null) {
                        replaceMediaPath(music.getFilePath());
                    } else {
                        replaceMediaPath(this.path);
                    }
                } else if (ClipTypeChecker.isTrimmableClip(timelineClip)) {
                    // Trimmable clips keep their in time and take min(durationUs, original
                    // length), pulling the in time back when the range would overrun the source.
                    // Example: original 10,000,000, in 8,000,000 and duration 4,000,000 give in
                    // 6,000,000 and out 10,000,000.
                    long originalDurationUs = timelineClip.getOriginalDurationUs();
                    long duration = Math.min(this.durationUs, originalDurationUs);
                    if (inTimeUs + duration > originalDurationUs) {
                        inTimeUs = originalDurationUs - duration;
                    }
                    timelineClip.setInTimeUs(inTimeUs);
                    timelineClip.setOutTimeUs(inTimeUs + duration);
                    // Begin is unchanged, so end becomes begin plus the clamped duration.
                    mainItem.setBeginUs(beginUs);
                    mainItem.setEndUs(duration + beginUs);
                } else {
                    timelineClip.setInTimeUs(inUs);
                    timelineClip.setOutTimeUs(outUs);
                    mainItem.setBeginUs(effectBeginUs);
                    mainItem.setEndUs(effectEndUs);
                }
                // The master was edited as a copy, and the edits reach the scene only through this
                // replacement.
                if (record.trackType == ClipTrackType.MASTER) {
                    this.owner.replaceSceneMainItem(mainItem, this.sceneIndex, false);
                }
            }
        }
    }

    @Override
    public void undoCommand() {
        // Undo finds clips exactly as doCommand does, so the records must still describe the same
        // tracks.
        SceneItem item = this.owner.buildSceneItem(this.sceneIndex, false, false);
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            ClipEditRecord record = (ClipEditRecord) iterator.next();
            MovieEffectClip mainItem = null;
            if (record.trackType == ClipTrackType.MASTER) {
                // A retimed copy takes the scene's place, which moves the later scenes.
                mainItem = item.getMainItem().copy();
            } else if (record.trackType == ClipTrackType.PIP) {
                MovieEffectClip pipItem = item.getSubItem(record.trackIndex, 0);
                MovieEffectClip clip = pipItem;
                mainItem = clip;
            } else {
                int audioIndex = MovieEdit.getAudioIndex(0);
                MovieEdit movieEdit = this.owner.projectItem.getProject();
                int i = record.trackIndex;
                MovieEffectClip clip2 = movieEdit.getClip(audioIndex, i);
                MovieEffectClip timelineItem = clip2;
                mainItem = timelineItem;
            }
            if (mainItem != null) {
                MovieClip2 clip = mainItem.getTimelineClip();
                MovieClip2 timelineClip = clip;
                // Animated clips get back their saved speed settings, out time and end; doCommand
                // never changed their in time or begin.
                if (ClipTypeChecker.isAnimatedClip(timelineClip)) {
                    ((VideoClip) timelineClip).setSpeedParamValue(record.speedSettings);
                    timelineClip.setOutTimeUs(record.outTimeUs);
                    mainItem.setEndUs(record.endUs);
                } else if (timelineClip instanceof MusicClip) {
                    // Music is rebuilt from the path saved in the record.
                    replaceMediaPath(record.filePath);
                } else {
                    // All other clips, trimmable ones included, get all four saved timings back.
                    timelineClip.setInTimeUs(record.inTimeUs);
                    timelineClip.setOutTimeUs(record.outTimeUs);
                    mainItem.setBeginUs(record.beginUs);
                    mainItem.setEndUs(record.endUs);
                }
                if (record.trackType == ClipTrackType.MASTER) {
                    this.owner.replaceSceneMainItem(mainItem, this.sceneIndex, false);
                }
            }
        }
    }

    /**
     * Clears the audio track and adds the file from time 0. The second value is half of
     * MediaDurationUtils' duration, capped at 2,000,000; for example, 3,000,000 gives 1,500,000,
     * and 10,000,000 gives the cap.
     */
    public void replaceMediaPath(String filePath) {
        int audioIndex = MovieEdit.getAudioIndex(0);
        this.owner.projectItem.getProject().clearTrack(audioIndex);
        long endTime = Math.min(MediaDurationUtils.getDurationMs(filePath) / 2, 2000000L);
        this.owner.addVideoClips(0L, endTime, filePath);
    }

}
