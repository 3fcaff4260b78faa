package com.torletro.videoaddesigner.templatexml;

import android.graphics.Color;

import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.PipEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelineMotionGraphicsClip;
import com.torletro.cheetah.movie.TimelinePiPClip;

import java.io.File;
import java.util.ArrayList;

import app.templatexml.AppTemplate;
import app.templatexml.ColorboardSetting;
import app.templatexml.Template16x9;
import app.templatexml.Template1x1;
import app.templatexml.Template2160x3040;
import app.templatexml.Template9x16;
import app.titletag.Clip;
import app.titletag.Music;
import app.titletag.Position;
import app.titletag.Project;
import app.titletag.Scene;
import app.titletag.TitleTag;
import app.titletag.Track2;

import org.simpleframework.xml.core.Persister;

/**
 * The writing side of {@link APPTemplateParser}: colors are written as the decimal "r,g,b" that
 * parseColor reads, and a listener is told of each unit, scene and template tag as a project is
 * written out as a template.
 */
public final class APPTemplateDumper {

    /** Receives each part of the project as its template tag is written, to add to that tag. */
    public interface OnProcessUnitListener {
        void onProcessMasterClipUnit(MovieEffectClip effectClip, Clip clipInfo, int clipTrack, int clipIndex);

        void onProcessMusicUnit(MovieEffectClip effectClip, Music musicInfo, int musicTrack, int musicIndex);

        void onProcessPiPClipUnit(MovieEffectClip effectClip, Clip clipInfo, int clipTrack, int clipIndex);

        void onProcessSceneTag(Scene scene, int scenePosition);

        void onProcessTemplateTag(AppTemplate templateTag);
    }

    private APPTemplateDumper() {
    }

    /** Writes color as "r,g,b" (alpha is dropped), e.g. -1 gives "255,255,255". */
    public static String formatColor(int color) {
        return Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
    }

    /** Timeline microseconds to template time, the inverse of {@link APPTemplateParser#toMicros}. */
    public static long toTemplateTime(long us) {
        return us * 10;
    }

    /**
     * Writes movieEdit into outputDir as a template the parser reads back: one scene per clip of
     * the master track (track 0), each holding that clip and the clips of the other video tracks
     * that start inside it, times relative to the scene; the first clip of the first audio track
     * as the music; then Template_Preset.xml naming the project file of the project's ratio.
     * The listener is told of each tag before it is written. Returns false when writing failed.
     */
    public static boolean dump(MovieEdit movieEdit, File outputDir, String templateId, OnProcessUnitListener listener) {
        int audioTrack = MovieEdit.getAudioIndex(0);
        Project project = new Project();
        project.frameRate = movieEdit.getFrameRate();
        project.sceneList = new ArrayList<>();
        int sceneCount = movieEdit.getClipCount(0);
        for (int sceneIndex = 0; sceneIndex < sceneCount; sceneIndex++) {
            MovieEffectClip master = movieEdit.getClip(0, sceneIndex);
            long sceneStart = master.getBeginUs();
            // The last scene also takes clips that start after its end.
            long sceneEnd = sceneIndex == sceneCount - 1 ? Long.MAX_VALUE : master.getEndUs();
            Scene scene = new Scene();
            scene.trackList = new ArrayList<>();
            for (int trackIndex = 0; trackIndex < movieEdit.getTrackCount(); trackIndex++) {
                if (MovieEdit.isAudioTrackIndex(trackIndex)) {
                    continue;
                }
                Track2 track = new Track2();
                track.clipList = new ArrayList<>();
                if (trackIndex == 0) {
                    Clip clipInfo = toClip(master, sceneStart, "main");
                    if (master.getTimelineClip() instanceof TimelinePiPClip
                            && ((TimelinePiPClip) master.getTimelineClip()).getColorPattern() != null) {
                        clipInfo.color = formatColor(((TimelinePiPClip) master.getTimelineClip()).getColorPattern().getBackgroundColor());
                    }
                    listener.onProcessMasterClipUnit(master, clipInfo, 0, sceneIndex);
                    track.clipList.add(clipInfo);
                } else {
                    for (int clipIndex = 0; clipIndex < movieEdit.getClipCount(trackIndex); clipIndex++) {
                        MovieEffectClip effectClip = movieEdit.getClip(trackIndex, clipIndex);
                        if (effectClip.getBeginUs() < sceneStart || effectClip.getBeginUs() >= sceneEnd) {
                            continue;
                        }
                        Clip clipInfo = toClip(effectClip, sceneStart, typeOf(effectClip.getTimelineClip()));
                        if (effectClip.getTimelineClip() instanceof TimelinePiPClip) {
                            KenBurnsParams transform = ((TimelinePiPClip) effectClip.getTimelineClip()).getFirstTransform();
                            if (transform != null) {
                                clipInfo.position = new Position();
                                clipInfo.position.positionX = transform.getPositionX();
                                clipInfo.position.positionY = transform.getPositionY();
                                clipInfo.position.scaleX = transform.getWidth();
                                clipInfo.position.scaleY = transform.getHeight();
                                clipInfo.position.rotation = transform.getRotation();
                            }
                        }
                        listener.onProcessPiPClipUnit(effectClip, clipInfo, trackIndex, clipIndex);
                        track.clipList.add(clipInfo);
                    }
                }
                if (!track.clipList.isEmpty()) {
                    scene.trackList.add(track);
                }
            }
            listener.onProcessSceneTag(scene, sceneIndex);
            project.sceneList.add(scene);
        }
        MovieEffectClip musicUnit = audioTrack > -1 ? movieEdit.getClip(audioTrack, 0) : null;
        if (musicUnit != null && musicUnit.getTimelineClip() instanceof MusicClip) {
            MusicClip musicClip = (MusicClip) musicUnit.getTimelineClip();
            Music music = new Music();
            music.src = musicClip.getFilePath() != null ? new File(musicClip.getFilePath()).getName() : null;
            music.trimStart = toTemplateTime(musicClip.getInTimeUs());
            music.trimStop = toTemplateTime(musicClip.getOutTimeUs());
            listener.onProcessMusicUnit(musicUnit, music, audioTrack, 0);
            project.music = music;
        }

        // The file name carries the ratio, as the parsers read it from the preset.
        AppTemplate template = new AppTemplate();
        template.templateID = templateId;
        template.colorboard = new ColorboardSetting();
        template.colorboard.color = formatColor(Color.WHITE);
        // The listener puts the project's own template title in; a project made without a
        // template gets an empty one, with the attributes the parsers require.
        template.title = new TitleTag();
        template.title.string = "";
        template.title.setFont("");
        template.title.italic = false;
        template.title.bold = false;
        template.title.color = formatColor(Color.BLACK);
        String fileName;
        int ratio = movieEdit.getAspectRatio();
        if (ratio == 0) {
            project.aspectRatio = "169";
            fileName = "APPTemplate_16_9.xml";
            template.app_template_16_9 = new Template16x9();
            template.app_template_16_9.name = fileName;
        } else if (ratio == 2) {
            project.aspectRatio = "916";
            fileName = "APPTemplate_9_16.xml";
            template.app_template_9_16 = new Template9x16();
            template.app_template_9_16.name = fileName;
        } else if (ratio == 121603040) {
            project.aspectRatio = "21603040";
            fileName = "APPTemplate_2160_3040.xml";
            template.app_template_2160_3040 = new Template2160x3040();
            template.app_template_2160_3040.name = fileName;
        } else {
            project.aspectRatio = "11";
            fileName = "APPTemplate_1_1.xml";
            template.app_template_1_1 = new Template1x1();
            template.app_template_1_1.name = fileName;
        }
        listener.onProcessTemplateTag(template);
        try {
            Persister serializer = new Persister();
            serializer.write(project, new File(outputDir, fileName));
            serializer.write(template, new File(outputDir, "Template_Preset.xml"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The clip tag's type as the parser reads it back. */
    private static String typeOf(MovieClip2 clip) {
        if (clip instanceof TextClip) {
            return "title";
        }
        if (clip instanceof PipEffectClip) {
            return "particle";
        }
        if (clip instanceof TimelineMotionGraphicsClip) {
            return "mgpip";
        }
        return "pip";
    }

    /** The tag of one unit: times relative to its scene's start, trim and flips. */
    private static Clip toClip(MovieEffectClip effectClip, long sceneStart, String type) {
        Clip clipInfo = new Clip();
        clipInfo.type = type;
        clipInfo.start = toTemplateTime(effectClip.getBeginUs() - sceneStart);
        clipInfo.stop = toTemplateTime(effectClip.getEndUs() - sceneStart);
        MovieClip2 clip = effectClip.getTimelineClip();
        if (clip != null) {
            clipInfo.trimStart = toTemplateTime(clip.getInTimeUs());
            clipInfo.trimStop = toTemplateTime(clip.getOutTimeUs());
        }
        int flipType = effectClip.getUserRotate();
        if (flipType == Cut.UserRotation.USER_ROTATION_HV_FLIP_0.getFlipType()) {
            clipInfo.flipH = true;
            clipInfo.flipV = true;
        } else if (flipType == Cut.UserRotation.USER_ROTATION_H_FLIP_0.getFlipType()) {
            clipInfo.flipH = true;
        } else if (flipType == Cut.UserRotation.USER_ROTATION_V_FLIP_0.getFlipType()) {
            clipInfo.flipV = true;
        }
        return clipInfo;
    }
}
