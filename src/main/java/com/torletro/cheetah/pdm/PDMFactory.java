/*
 * Builds a timeline project XML document from a MovieEdit and packs the media it uses into the
 * project directory. build first creates the Library, which scans the main video, PiP and audio
 * tracks. It gives each new media path or color pattern a numeric ID, reserves a unique
 * destination name for each existing file, then copies the files and reports progress. The
 * Timeline comes next, and its Cut elements look those IDs up, so the Library must be built first.
 * Last, it runs TitleXMLCreator and PipXMLCreator for the title and PiP clips on each PiP track
 * and merges their attachment maps into this one.
 */
package com.torletro.cheetah.pdm;

import android.graphics.RectF;
import android.util.Log;

import glfx.param.BooleanParameter;
import glfx.param.BoundingBoxParam;
import glfx.param.ColorParam;
import glfx.param.ColorPickerParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.SelectionParam;
import glfx.param.EffectParam;
import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.SpeedSettings;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.cheetah.movie.TransitionEffect;
import com.torletro.cheetah.movie.GlfxEffect;
import com.torletro.cheetah.title.AbsXMLCreator;
import com.torletro.cheetah.title.PipXMLCreator;
import com.torletro.cheetah.title.TitleXMLCreator;
import app.files.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Uses mDoc, mDocBuilder, printDOM and mUpdatedAttachmentsMap from AbsXMLCreator. Here
 * mUpdatedAttachmentsMap collects source absolute path to copied absolute path for each media
 * file, plus the maps returned by the title and PiP creators.
 */
public class PDMFactory extends AbsXMLCreator {
    public static final String PDM_FILE_EXTENSION = ".pdm";

    private static final String TAG = "PDMFactory";
    /**
     * Marks ID-table keys that stand for color patterns rather than files, so copyAllMediaFiles
     * can tell them apart and skip them.
     */
    private static final String COLOR_PATTERN_PREFIX = "color://";

    private final File mProjectDir;
    private final MovieEdit mMovieEdit;
    /**
     * Maps a media path, or a color-pattern identifier, to its numeric ID. IDs are taken from the
     * table size at insertion, so new keys get 0, 1, 2 in scan order: main video, then PiP tracks,
     * then audio. The Library pass fills it, and the cut builders only read it.
     */
    private final Map<String, Integer> mMediaIdTable;
    /**
     * Maps an original video path to its converted file path. A null argument becomes an empty
     * map, so lookups never need a null check.
     */
    private final Map<String, String> mConvertedVideoMappingTable;
    /**
     * Source path to reserved destination file in mProjectDir, filled while the slots are scanned
     * and read back when the files are copied.
     */
    private final Map<String, File> mPlannedFiles = new HashMap<>();

    /**
     * copyFile calls this listener directly, so set one with setOnExportListener before build
     * whenever a media file will be copied.
     */
    private OnUpdateProgressListener mOnUpdateProgressListener;
    /**
     * mTotalSize is the sum of the lengths of the existing source files found during the slot
     * scan. mCopiedSize is the byte count of files fully copied so far. Together they give an
     * overall percentage across all files.
     */
    private long mTotalSize = 0L;
    private long mCopiedSize = 0L;

    /**
     * Gets copy progress from copyFile, only as values 1 to 99 because 0 and 100 are filtered out
     * there. It also gets onCancelled when a copy throws, and onComplete at the end of build.
     */
    public interface OnUpdateProgressListener {
        void onProgressUpdate(int percentage);

        void onComplete();

        void onCancelled();
    }

    public PDMFactory(final MovieEdit movieEdit, final File projectDir,
                      final String projectName,
                      final Map<String, String> convertedVideoMappingTable) {
        // The PDM file sits in projectDir and is named after the project, for example "trip" gives
        // trip.pdm.
        super(new File(projectDir, projectName + PDM_FILE_EXTENSION));
        mMovieEdit = movieEdit;
        mProjectDir = projectDir;
        mMediaIdTable = new HashMap<>();
        if (convertedVideoMappingTable == null) {
            mConvertedVideoMappingTable = Collections.emptyMap();
        } else {
            mConvertedVideoMappingTable = convertedVideoMappingTable;
        }
    }

    private String booleanToText(final boolean b) {
        return b ? "TRUE" : "FALSE";
    }

    /**
     * Runs only after both slots are scanned, so mTotalSize already holds every byte the
     * percentages are measured against. Keys are visited in HashMap order, so files are copied in
     * no set order. Paths that are not on disk are skipped without copying or recording.
     */
    private void copyAllMediaFiles() {
        for (String path : mMediaIdTable.keySet()) {
            // Skip to copy color pattern file
            if (isColorPatternIdentifier(path)) {
                continue;
            }

            File oldFile = new File(path);
            if (oldFile.exists()) {
                // Uses the name reserved during the slot scan so the src written into the XML and
                // the copied file agree. A fresh unique name is picked only for a path that has no
                // reservation.
                final File newFile = mPlannedFiles.containsKey(path) ? mPlannedFiles.get(path) : getFileUniquely(oldFile);
                copyFile(oldFile, newFile);
                mUpdatedAttachmentsMap.put(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
            }
        }
    }

    /**
     * Copies one file through FileChannel.transferTo in chunks and reports the percentage across
     * all files after each chunk. strTemp starts from mCopiedSize so earlier files count toward
     * the total.
     */
    private void copyFile(final File fromFile, final File toFile) {
        final long fileSize = fromFile.length();
        long count = fileSize;
        long strTemp = mCopiedSize;

        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        FileInputStream fromIn = null;
        FileOutputStream toOut = null;

        try {
            fromIn = new FileInputStream(fromFile);
            toOut = new FileOutputStream(toFile);
            fromChannel = fromIn.getChannel();
            toChannel = toOut.getChannel();
            // Chunks are capped at 64 KiB so progress can be reported between them. For an empty
            // file chunkSize is 0, the do-while runs once, transfers nothing and ends because
            // count is already 0.
            final long chunkSize = Math.min(65536, count);
            long position = 0;
            long donCnt = 0;
            int temp = 0;
            int percent = 0;

            Log.d(TAG, "copyFile : start");

            do {
                // transferTo may move fewer bytes than asked, so position and count advance by the
                // bytes actually moved, and the loop repeats until count reaches 0.
                donCnt = fromChannel.transferTo(position, chunkSize, toChannel);
                strTemp += donCnt;
                // The percentage uses the bytes copied so far over all files (strTemp) over all bytes. Example:
                // 50,000 of 200,000 gives 25.
                percent = (int) Math.floor((strTemp * 100.0) / mTotalSize);
                Log.d(TAG, "copyFile : " + percent + "%, "+ strTemp + " / " +mTotalSize);
                Log.d(TAG, "copyFile : donCnt: " + donCnt + ", fileSize: " +count);

                // temp is local, so each file starts its tracking from 0. A percentage is sent
                // only when it rises over the last one sent for this file, and 100 is never sent
                // here; onComplete marks the end instead.
                if (percent - temp > 0 && percent < 100) {
                    temp = percent;
                    mOnUpdateProgressListener.onProgressUpdate(percent);
                }

                position += donCnt;
                count -= donCnt;
            } while (count > 0);
            // mCopiedSize is only advanced after the whole file went through. After a failure the
            // bytes counted for this file are not kept.
            mCopiedSize = strTemp;

            Log.d(TAG, "copyFile : end");

        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            mOnUpdateProgressListener.onCancelled();
        } finally {
            StreamUtils.closeQuietly(fromChannel);
            StreamUtils.closeQuietly(toChannel);
            StreamUtils.closeQuietly(fromIn);
            StreamUtils.closeQuietly(toOut);
        }
    }

    /**
     * An audio cut carries the media ID of its file, the used span inside the source media, and a
     * volume element with fades.
     */
    private Element createAudioCutElement(final MovieEffectClip unit, final float trackVolume) {
        final Element cut = createCutElement(unit);
        final MusicClip timelineAudioClip = (MusicClip) unit.getTimelineClip();

        // The ID comes from the file path as stored by the AudioSlot scan, which uses the same
        // getFilePath value.
        cut.setAttribute("MediaID", "" + mMediaIdTable.get(timelineAudioClip.getFilePath()));
        cut.setAttribute("tMediaStart", microsecondsToNanoseconds(timelineAudioClip.getInTimeUs()));
        cut.setAttribute("tMediaStop", microsecondsToNanoseconds(timelineAudioClip.getOutTimeUs()));

        cut.appendChild(createVolumeEffectElement(unit, trackVolume));

        return cut;
    }

    /**
     * Builds volume keyframes whose times run from 0 to the clip duration. Example: fade in
     * 1,000,000 µs, fade out 2,000,000 µs, duration 5,000,000 µs, volume 0.8 gives 0 at "0", 0.8
     * at "10000000", 0.8 at "30000000" and 0 at "50000000".
     */
    private Element createAudioKeyFrames(final MovieEffectClip unit, final float volume) {
        final Element audioAudioVolume = mDoc.createElement("PARAM");
        audioAudioVolume.setAttribute("NAME", "KEYFRAME");
        audioAudioVolume.setAttribute("VALUETYPE", "FLOAT");

        final long t = unit.getFadeInDurationUs();
        // Without a fade-in the clip starts at full volume with a single keyframe at time 0.
        if (t > 0) {
            audioAudioVolume.appendChild(createAudioKeyframe(microsecondsToNanoseconds(0L), Float.toString(0f)));
            audioAudioVolume.appendChild(createAudioKeyframe(microsecondsToNanoseconds(t), Float.toString(volume)));
        } else {
            audioAudioVolume.appendChild(createAudioKeyframe(microsecondsToNanoseconds(0L), Float.toString(volume)));
        }
        final long t2 = unit.getFadeOutDurationUs();
        final long duration2 = unit.getDurationUs();
        // The fade-out ramp starts at duration minus fade length; without a fade-out a single
        // keyframe at the end holds the volume.
        if (t2 > 0) {
            audioAudioVolume.appendChild(createAudioKeyframe(microsecondsToNanoseconds(duration2 - t2), Float.toString(volume)));
            audioAudioVolume.appendChild(createAudioKeyframe(microsecondsToNanoseconds(duration2), Float.toString(0f)));
        } else {
            audioAudioVolume.appendChild(createAudioKeyframe(microsecondsToNanoseconds(duration2), Float.toString(volume)));
        }

        return audioAudioVolume;
    }

    private Element createAudioKeyframe(final String time, final String value) {
        final Element keyframe = mDoc.createElement("LINEAR");
        keyframe.setAttribute("TIME", time);
        keyframe.setAttribute("VALUE", value);
        return keyframe;
    }

    /**
     * Only valid clips become cuts. The track volume is read once and passed down, and each cut
     * multiplies it by its own clip volume.
     */
    private Element createAudioTrackElement(final int trackIndex) {
        final Element audioTrackElem = mDoc.createElement("Track");
        audioTrackElem.setAttribute("TrackType", "audio");

        final int clipCount = mMovieEdit.getClipCount(trackIndex);
        final float trackVolume = mMovieEdit.getTrackVolume(trackIndex);
        for (int i = 0; i < clipCount; i++) {
            // Create Audio Cut
            final MovieEffectClip unit = mMovieEdit.getClip(trackIndex, i);
            if (!unit.isValid()) {
                continue;
            }
            audioTrackElem.appendChild(createAudioCutElement(unit, trackVolume));
        }

        return audioTrackElem;
    }

    /**
     * The color is written as an unsigned 32-bit decimal: the int is widened and masked, so -1
     * becomes "4294967295" and not "-1".
     */
    private Element createColorObjectElement(final String tag, final int id, ColorPattern2 colorPatternEffect) {
        final Element object = mDoc.createElement(tag);
        object.setAttribute("id", "" + id);
        object.setAttribute("color", Long.toString((long) colorPatternEffect.getBackgroundColor() & 0xFFFFFFFFL, 10));
        return object;
    }

    /**
     * Keys a color clip by its pattern's hashCode. The slot scan and the cut builders both call
     * this, so they meet on the same ID; two patterns with equal hashCode share one key.
     */
    private String createColorPatternIdentifier(ColorPattern2 colorPatternEffect) {
        return COLOR_PATTERN_PREFIX + colorPatternEffect.hashCode();
    }

    /**
     * Timeline start and stop come from the clip's begin and end in microseconds, converted by
     * microsecondsToNanoseconds.
     */
    private Element createCutElement(final MovieEffectClip unit) {
        final Element cutElem = mDoc.createElement("Cut");
        cutElem.setAttribute("tTLStart", microsecondsToNanoseconds(unit.getBeginUs()));
        cutElem.setAttribute("tTLStop", microsecondsToNanoseconds(unit.getEndUs()));
        return cutElem;
    }

    /**
     * Writes one effect parameter by its runtime type. Scalars go in "value", colors in
     * chRed/chGreen/chBlue, and bounding boxes in fBottom/fRight/fTop/fLeft. For a null or
     * unsupported type only a log line is written, and the element still comes back with just name
     * and dataType.
     */
    private Element createEffectParameterElement(final EffectParam parameter) {
        final Element parameterElem = mDoc.createElement("Parameter");
        parameterElem.setAttribute("name", parameter.getName());
        // A data type of 0 or below is written as "Unknown"; any positive value is written as its
        // number.
        parameterElem.setAttribute("dataType", (parameter.getDataType() <= 0) ? "Unknown" : String.valueOf(parameter.getDataType()));
        final EffectParam.ParamType paramType = parameter.getType();
        if (paramType == null) {
            Log.e(TAG, "Invalid parameter type from: " + parameter.getName());
        } else {
            switch (paramType) {
                case FLOAT: {
                    // Locale.US with %.6f keeps a dot as the decimal mark on any device locale,
                    // for example 0.5 becomes "0.500000".
                    parameterElem.setAttribute("value", String.format(Locale.US, "%.6f", ((FloatParam) parameter).getValue()));
                }
                break;
                case INT: {
                    parameterElem.setAttribute("value", String.valueOf(((IntParam) parameter).getValue()));
                }
                break;
                case BOOLEAN: {
                    parameterElem.setAttribute("value", String.valueOf(((BooleanParameter) parameter).getValue()));
                }
                break;
                case COLOR: {
                    final ColorParam keyframePos = (ColorParam) parameter;
                    parameterElem.setAttribute("chRed", String.valueOf(keyframePos.getRed()));
                    parameterElem.setAttribute("chGreen", String.valueOf(keyframePos.getGreen()));
                    parameterElem.setAttribute("chBlue", String.valueOf(keyframePos.getBlue()));
                }
                break;
                case POSITION: {
                    // Not porting yet
                    Log.e(TAG, "Unsupported parameter type: " + paramType.label);
                }
                break;
                case BOUNDINGBOX: {
                    final BoundingBoxParam box = (BoundingBoxParam) parameter;
                    parameterElem.setAttribute("fBottom", String.format(Locale.US, "%.6f", box.getBottom()));
                    parameterElem.setAttribute("fRight", String.format(Locale.US, "%.6f", box.getRight()));
                    parameterElem.setAttribute("fTop", String.format(Locale.US, "%.6f", box.getTop()));
                    parameterElem.setAttribute("fLeft", String.format(Locale.US, "%.6f", box.getLeft()));
                }
                break;
                case COLORPICKER: {
                    final ColorPickerParam keyframePos = (ColorPickerParam) parameter;
                    parameterElem.setAttribute("chRed", String.valueOf(keyframePos.getRed()));
                    parameterElem.setAttribute("chGreen", String.valueOf(keyframePos.getGreen()));
                    parameterElem.setAttribute("chBlue", String.valueOf(keyframePos.getBlue()));
                }
                break;
                case SELECTION: {
                    // A selection is exported by its index, not by its label.
                    parameterElem.setAttribute("value", String.valueOf(((SelectionParam) parameter).getIndex()));
                }
                break;
                case TEXTURE: {
                    // Not porting yet
                    Log.w(TAG, "Doesn't support parameter type exporting: " + paramType.label);
                }
                break;
                case KEYFRAMELIST: {
                    // Not porting yet
                    Log.e(TAG, "Unsupported parameter type: " + paramType.label);
                }
                break;
                default: {
                    // Not porting yet
                    Log.e(TAG, "Invalid parameter type: " + paramType.label);
                }
                break;
            }
        }
        return parameterElem;
    }

    /**
     * Scans the main video track plus every PiP track into VideoSlot and the two audio tracks into
     * AudioSlot. This assigns IDs and reserves destination names, and then copies the files. The
     * copy must come after both scans so mTotalSize is complete.
     */
    private Element createLibraryElement() {
        final Element libElem = mDoc.createElement("Library");
        // The array holds track 0 followed by each PiP track index. For example, with pipCount 2
        // it has three entries.
        final int trackCount = MovieEdit.pipCount + 1;
        final int[] videoTrackIndices = new int[trackCount];
        int index = 0;
        videoTrackIndices[index++] = 0;
        for (int i = 0; i < MovieEdit.pipCount; i++) {
            videoTrackIndices[index++] = MovieEdit.getPipIndex(i);
        }
        libElem.appendChild(createMediaSlotElement(videoTrackIndices, "VideoSlot"));
        final int[] audioTrackIndices = new int[]{MovieEdit.getAudioIndex(0),
                MovieEdit.getAudioIndex(1)
        };
        libElem.appendChild(createMediaSlotElement(audioTrackIndices, "AudioSlot"));
        copyAllMediaFiles();
        return libElem;
    }

    private Element createMediaObjectElement(final String tag, final int id, final String src) {
        final Element object = mDoc.createElement(tag);
        object.setAttribute("id", "" + id);
        object.setAttribute("src", src);
        return object;
    }

    /**
     * For each valid clip, resolves the media path that the cut builders will look up, gives it an
     * ID on first sight and appends an object element for it. Converted videos are keyed by their
     * converted path. Color patterns get a ColorObject with their own ID. Clips on other tracks,
     * and PiP clips that are not video or color, are skipped.
     */
    private Element createMediaSlotElement(int[] trackIndicesToScan, final String tag) {
        final Element slotElem = mDoc.createElement(tag);
        String clipPath = null;
        for (final int trackIndex : trackIndicesToScan) {
            final int clipCount = mMovieEdit.getClipCount(trackIndex);
            for (int i = 0; i < clipCount; i++) {
                final MovieEffectClip unit = mMovieEdit.getClip(trackIndex, i);
                if (!unit.isValid()) {
                    continue;
                }
                final MovieClip2 timelineClip = unit.getTimelineClip();
                String videoTagName = null;
                // The master track is cast straight to VideoClip, so every clip on track 0 is
                // treated as a video-track clip.
                if (MovieEdit.isMasterTrackIndex(trackIndex)) {
                    final VideoClip timelineVideoClip = (VideoClip) timelineClip;
                    videoTagName = "VideoObject";
                    clipPath = timelineVideoClip.getFilePath();
                    if (ClipTypeChecker.isColorPattern(timelineVideoClip)) {
                        ColorPattern2 colorPatternEffect = timelineVideoClip.getColorPattern();
                        String path = createColorPatternIdentifier(colorPatternEffect);
                        // A color pattern gets a new ID and a ColorObject each time it appears;
                        // its identifier is put even if already present, and continue skips the
                        // file handling below.
                        final int id = mMediaIdTable.size();
                        mMediaIdTable.put(path, id);
                        Element colorObject = createColorObjectElement("ColorObject", id, colorPatternEffect);
                        slotElem.appendChild(colorObject);
                        continue;
                    } else if (timelineVideoClip.isVideo()
                            && mConvertedVideoMappingTable.containsKey(clipPath)) {
                        clipPath = mConvertedVideoMappingTable.get(clipPath);
                    }
                } else if (MovieEdit.isPiPTrackIndex(trackIndex)) {
                    // Non-PiP clips on a PiP track, such as text clips, have no media object; they
                    // are exported through title templates instead.
                    if (!(timelineClip instanceof TimelinePiPClip)) {
                        continue;
                    }
                    final TimelinePiPClip timelinePiPClip = (TimelinePiPClip) timelineClip;
                    videoTagName = "VideoObject";
                    clipPath = timelinePiPClip.getFilePath();
                    if (ClipTypeChecker.isColorPattern(timelinePiPClip)) {
                        ColorPattern2 colorPatternEffect = timelinePiPClip.getColorPattern();
                        String path = createColorPatternIdentifier(colorPatternEffect);
                        final int id = mMediaIdTable.size();
                        mMediaIdTable.put(path, id);
                        Element colorObject = createColorObjectElement("ColorObject", id, colorPatternEffect);
                        slotElem.appendChild(colorObject);
                        continue;
                    } else if (timelinePiPClip.isVideo()) {
                        if (mConvertedVideoMappingTable.containsKey(clipPath)) {
                            clipPath = mConvertedVideoMappingTable.get(clipPath);
                        }
                    } else {
                        // Non-video PiP clips are not stored as media objects
                        clipPath = null;
                    }
                } else if (MovieEdit.isAudioTrackIndex(trackIndex)) {
                    final MusicClip timelineAudioClip = (MusicClip) timelineClip;
                    videoTagName = "AudioObject";
                    clipPath = timelineAudioClip.getFilePath();
                } else {
                    continue;
                }
                // A clip with no file path gets no ID and no object, only a warning.
                if (clipPath == null) {
                    Log.w(TAG, "createMediaSlotElement(" + tag + ") clip path is null: " + i);
                    continue;
                }

                // A path seen before keeps its first ID, so a file used by several clips appears
                // once in the slot. A path not on disk still takes an ID, but gets no object
                // element and adds no size.
                if (!mMediaIdTable.containsKey(clipPath)) {
                    final int mediaId = mMediaIdTable.size();
                    mMediaIdTable.put(clipPath, mediaId);
                    File oldFile = new File(clipPath);
                    if (oldFile.exists()) {
                        mTotalSize += oldFile.length();
                        // The chosen name is reserved here, and copyAllMediaFiles copies the file
                        // to exactly that name.
                        File newFile = getFileUniquely(oldFile);
                        mPlannedFiles.put(clipPath, newFile);
                        // src is only the destination file name, so it is read relative to the
                        // project directory where the copy lands.
                        slotElem.appendChild(createMediaObjectElement(videoTagName, mMediaIdTable.get(clipPath), newFile.getName()));
                    }
                }
            }
        }
        return slotElem;
    }

    /**
     * Converts the platform separator to a backslash, so on a "/" system "pip/1.xml" becomes
     * "pip\1.xml".
     */
    private Element createPipElement(String relativePath) {
        relativePath = relativePath.replace(File.separator, "\\");
        final Element pip = mDoc.createElement("PIP");
        pip.setAttribute("pipTemplateSrc", relativePath);
        return pip;
    }

    /**
     * A PiP cut that refers to a PiP template file instead of a media ID. The index and trackIndex
     * must match the ones build passes to PipXMLCreator so the file names agree.
     */
    private Element createPipCutElement(final MovieEffectClip unit, final int index, final int trackIndex) {
        final Element cut = createCutElement(unit);
        final TimelinePiPClip timelinePiPClip = (TimelinePiPClip) unit.getTimelineClip();
        cut.setAttribute("CutType", "pip");
        cut.setAttribute("tMediaStart", microsecondsToNanoseconds(timelinePiPClip.getInTimeUs()));
        cut.setAttribute("tMediaStop", microsecondsToNanoseconds(timelinePiPClip.getOutTimeUs()));

        // Fades are switched off when the used media span is under 2,000,000 µs. For example, in
        // 1,000,000 and out 2,500,000 gives 1,500,000, so FadeIn and FadeOut are "0".
        if (((timelinePiPClip.getOutTimeUs() - timelinePiPClip.getInTimeUs()) < (2 * 1000000)))
        {
            cut.setAttribute("FadeIn", "0");
            cut.setAttribute("FadeOut", "0");
        }
        else
        {
            cut.setAttribute("FadeIn", "1");
            cut.setAttribute("FadeOut", "1");
        }
        cut.appendChild(createPipElement(PipXMLCreator.getFileName(index, trackIndex)));
        return cut;
    }

    /**
     * Writes the cuts of one PiP track. Video and color PiP clips become media cuts, other PiP
     * clips become template cuts, and text clips become title cuts.
     */
    private Element createPipTrackElement(int trackIndex) {
        final Element videoTrackElem = mDoc.createElement("Track");
        videoTrackElem.setAttribute("TrackType", "video");
        final int clipCount = mMovieEdit.getClipCount(trackIndex);
        final float trackVolume = mMovieEdit.getTrackVolume(trackIndex);
        // The counters start at 1 and count only valid clips, just like rectCount and titleCount
        // in build. That keeps template numbers here in step with the files build generates.
        int pipCount = 1;
        int titleCount = 1;
        for (int i = 0; i < clipCount; i++) {
            final MovieEffectClip unit = mMovieEdit.getClip(trackIndex, i);
            if (!unit.isValid()) {
                continue;
            }
            final MovieClip2 timelineClip = unit.getTimelineClip();
            if (timelineClip instanceof TimelinePiPClip) {
                // Create Pip Cut
                if (ClipTypeChecker.isColorPattern(timelineClip) || ((TimelinePiPClip) timelineClip).isVideo()) {
                    videoTrackElem.appendChild(createVideoPiPElement(unit, trackVolume));
                } else {
                    videoTrackElem.appendChild(createPipCutElement(unit, pipCount, trackIndex));
                }
                // The PiP counter goes up for video and color clips as well, because build counts
                // every valid PiP clip too.
                pipCount++;
            } else if (timelineClip instanceof TextClip) {
                // Create Title Cut
                videoTrackElem.appendChild(createTitleCutElement(titleCount, unit, trackIndex));
                titleCount++;
            }
        }
        return videoTrackElem;
    }

    /**
     * The root element with fixed format attributes. An aspect ratio value of 2 is written as
     * "9:16" and 4 as "1:1", while any other value leaves ASPECTRATIO out.
     */
    private Element createProjectElement() {
        final Element project = mDoc.createElement("Project");

        project.setAttribute("version", "0003");
        project.setAttribute("MODE", "timeline");
        project.setAttribute("PACK", "true");
        project.setAttribute("PDRANDROID_version", "2.10");
        // Add aspect ratio
        if (mMovieEdit.getAspectRatio() == 2) {
            project.setAttribute("ASPECTRATIO", "9:16");
        } else if (mMovieEdit.getAspectRatio() == 4) {
            project.setAttribute("ASPECTRATIO", "1:1");
        }
        return project;
    }

    /**
     * Tracks are written in the same order the Library scanned them: main video, each PiP track,
     * then the two audio tracks.
     */
    private Element createTimelineElement() {
        final Element timeLine = mDoc.createElement("Timeline");
        timeLine.appendChild(createVideoTrackElement());
        for (int i = 0; i < MovieEdit.pipCount; i++) {
            int trackIndex = MovieEdit.getPipIndex(i);
            timeLine.appendChild(createPipTrackElement(trackIndex));
        }
        timeLine.appendChild(createAudioTrackElement(MovieEdit.getAudioIndex(0)));
        timeLine.appendChild(createAudioTrackElement(MovieEdit.getAudioIndex(1)));
        return timeLine;
    }

    /**
     * A title cut points at the title template that build writes with TitleXMLCreator for the same
     * index and track.
     */
    private Element createTitleCutElement(final int index, final MovieEffectClip unit, final int trackIndex) {
        final Element cut = createCutElement(unit);
        final TextClip timelineTitleClip = (TextClip) unit.getTimelineClip();
        cut.setAttribute("CutType", "title");
        cut.setAttribute("tMediaStart", microsecondsToNanoseconds(timelineTitleClip.getInTimeUs()));
        cut.setAttribute("tMediaStop", microsecondsToNanoseconds(timelineTitleClip.getOutTimeUs()));
        cut.appendChild(createTitleElement(TitleXMLCreator.getFileName(index, trackIndex)));
        return cut;
    }

    private Element createTitleElement(String relativePath) {
        final Element title = mDoc.createElement("TITLE");
        title.setAttribute("titleTemplateSrc", relativePath);
        return title;
    }

    /**
     * Returns a crop element only for animated or masked video clips whose ROI exists and is of
     * type 2; otherwise it returns null and callers add nothing. Animated clips get VIDEO_CROP,
     * and masked clips that are not animated get KENBURNS.
     */
    private Element createVideoCropElement(final MovieEffectClip unit) {
        final MovieClip2 clip = unit.getTimelineClip();
        if (!ClipTypeChecker.isAnimatedClip(clip) && !ClipTypeChecker.isMaskedClip(clip)) {
            return null;
        }
        final VideoClip video = (VideoClip) clip;
        final Cut.ROIEffect roiEffect = video.getRoi();
        if (roiEffect == null) {
            return null;
        }
        // Only keyframe-list ROI effects are exported
        if (roiEffect.getType() != 2) {
            return null;
        }
        Element effectTag = null;
        if (ClipTypeChecker.isAnimatedClip(clip)) {
            effectTag = mDoc.createElement("VIDEO_CROP");
        } else {
            effectTag = mDoc.createElement("KENBURNS");
        }

        effectTag.appendChild(createVideoCropParamElement(unit.getBeginUs(), unit.getEndUs(), roiEffect));
        return effectTag;
    }

    /**
     * Two linear keyframes are written, one at the start (TimePercent 0) from the begin ROI and
     * one at the end (TimePercent 1) from the end ROI.
     */
    private Element createVideoCropParamElement(final long tlStart, final long tlStop, final Cut.ROIEffect roiEffect) {
        final Element videoCrop = mDoc.createElement("PARAM");
        videoCrop.setAttribute("NAME", "KEYFRAME");
        videoCrop.setAttribute("VALUETYPE", "FLOAT");

        videoCrop.appendChild(createVideoCropROIElement(0.0f, roiEffect.getBeginROI()));
        videoCrop.appendChild(createVideoCropROIElement(1.0f, roiEffect.getEndROI()));

        return videoCrop;
    }

    /**
     * Writes a ROI as center and size, not corners. A missing ROI stands for the full frame,
     * giving 0.5, 0.5, 1, 1. For example, a rect of 0.25, 0.25, 0.75, 0.75 gives fX 0.5, fY 0.5,
     * fWidth 0.5, fHeight 0.5.
     */
    private Element createVideoCropROIElement(final float percent, final Cut.ROIEffect.ROI roi) {
        RectF rect = null;
        if (roi != null) {
            rect = roi.getRect();
        } else {
            rect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        }
        final Element videoCropROIElem = mDoc.createElement("LINEAR");
        videoCropROIElem.setAttribute("TimePercent", String.valueOf(percent));
        videoCropROIElem.setAttribute("fX", String.valueOf(rect.centerX()));
        videoCropROIElem.setAttribute("fY", String.valueOf(rect.centerY()));
        videoCropROIElem.setAttribute("fWidth", String.valueOf(rect.width()));
        videoCropROIElem.setAttribute("fHeight", String.valueOf(rect.height()));
        return videoCropROIElem;
    }

    /**
     * A main-track cut. Color patterns carry only their ID, while media clips also get rotation,
     * flip, speed, Ken Burns and crop data. Every cut then gets media span, color adjustment,
     * effects, transition and volume, in that order.
     */
    private Element createVideoCutElement(final MovieEffectClip unit, final float trackVolume) {
        final Element cut = createCutElement(unit);
        final VideoClip timelineVideoClip = (VideoClip) unit.getTimelineClip();
        // For conversion file mapping
        if (ClipTypeChecker.isColorPattern(timelineVideoClip)) {
            String path = createColorPatternIdentifier(timelineVideoClip.getColorPattern());
            cut.setAttribute("MediaID", "" + mMediaIdTable.get(path));
        } else {
            String filePath = null;
            // Converted videos use the converted path's ID, because that path was the key stored
            // by the VideoSlot scan.
            if (timelineVideoClip.isVideo()) {
                filePath = mConvertedVideoMappingTable.get(timelineVideoClip.getFilePath());
            }
            if (filePath != null) {
                cut.setAttribute("MediaID", "" + mMediaIdTable.get(filePath));
            } else {

                cut.setAttribute("MediaID", "" + mMediaIdTable.get(timelineVideoClip.getFilePath()));
            }

            // Rotation and flip both come from the unit's user rotate value, read through
            // Cut.UserRotation.
            final Cut.UserRotation userRotation = Cut.UserRotation.as(unit.getUserRotate());
            cut.setAttribute("RotateDegree", String.valueOf(userRotation.getDegree()));
            cut.setAttribute("FlipType", String.valueOf(userRotation.getFlipType()));
            if (timelineVideoClip.getSpeedParam() != null) {
                final SpeedSettings speedEffect = timelineVideoClip.getSpeedParam();
                cut.setAttribute("EaseIn", speedEffect.getEaseIn() ? "1" : "0");
                cut.setAttribute("EaseOut", speedEffect.getEaseOut() ? "1" : "0");
                cut.setAttribute("Speed", String.valueOf(speedEffect.getSpeedFactor()));
            }
            // Only masked clips with a ROI get RandomKenBurns: type 1 gives "1", type 2 gives "0",
            // and any other type writes nothing.
            if (timelineVideoClip.getRoi() != null && ClipTypeChecker.isMaskedClip(timelineVideoClip)) {
                switch (timelineVideoClip.getRoi().getType()) {
                    case 1: {
                        cut.setAttribute("RandomKenBurns", "1");
                        break;
                    }
                    case 2: {
                        cut.setAttribute("RandomKenBurns", "0");
                        break;
                    }
                }
            }
            final Element videoCropElement = createVideoCropElement(unit);
            if (videoCropElement != null) {
                cut.appendChild(videoCropElement);
            }
        }
        cut.setAttribute("tMediaStart", microsecondsToNanoseconds(timelineVideoClip.getInTimeUs()));
        cut.setAttribute("tMediaStop", microsecondsToNanoseconds(timelineVideoClip.getOutTimeUs()));

        if (timelineVideoClip.getColorAdj() != null) {
            cut.appendChild(createVideoEffectElement(timelineVideoClip.getColorAdj()));
        }
        // One EFFECT element is added per effect, following the color adjustment effect if there
        // is one.
        for (final GlfxEffect videoEffect : timelineVideoClip.getFxList()) {
            cut.appendChild(createVideoEffectElement(videoEffect));
        }
        // Handle transition effect, if exists
        final TransitionEffect transitionEffect = timelineVideoClip.getTransitionData();
        if (transitionEffect != null && !"0".equals(transitionEffect.glfx.getID())) { // Filter passthrough effect
            cut.appendChild(createVideoTransitionEffectElement(unit, transitionEffect));
        }
        cut.appendChild(createVolumeEffectElement(unit, trackVolume));

        return cut;
    }

    /**
     * nParams is the effect's own parameter count, one Parameter child is written per parameter,
     * and keyframes are always reported as zero.
     */
    private Element createVideoEffectElement(final GlfxEffect videoEffect) {
        final Element effect = mDoc.createElement("EFFECT");
        effect.setAttribute("effectID", videoEffect.glfxEffect.getID());
        effect.setAttribute("nParams", String.valueOf(videoEffect.glfxEffect.getParameterSize()));
        effect.setAttribute("nKeyFrames", "0");
        for (final EffectParam parameter : videoEffect.glfxEffect.getParameters()) {
            effect.appendChild(createEffectParameterElement(parameter));
        }
        return effect;
    }

    /**
     * A PiP media cut. Color patterns carry only their ID; media clips also get a flip type and
     * crop. Position, scale and rotation come from the clip's first transform, not from the user
     * rotation.
     */
    private Element createVideoPiPElement(final MovieEffectClip unit, final float trackVolume) {
        final Element cut = createCutElement(unit);
        final TimelinePiPClip timelinePiPClip = (TimelinePiPClip) unit.getTimelineClip();
        // For conversion file mapping
        if (ClipTypeChecker.isColorPattern(timelinePiPClip)) {
            String path = createColorPatternIdentifier(timelinePiPClip.getColorPattern());
            cut.setAttribute("MediaID", "" + mMediaIdTable.get(path));
        } else {
            String filePath = null;
            if (timelinePiPClip.isVideo()) {
                filePath = mConvertedVideoMappingTable.get(timelinePiPClip.getFilePath());
            }
            if (filePath != null) {
                cut.setAttribute("MediaID", "" + mMediaIdTable.get(filePath));
            } else {

                cut.setAttribute("MediaID", "" + mMediaIdTable.get(timelinePiPClip.getFilePath()));
            }

            final Cut.UserRotation userRotation = Cut.UserRotation.as(unit.getUserRotate());
            cut.setAttribute("FlipType", String.valueOf(userRotation.getFlipType()));
            final Element videoCropElement = createVideoCropElement(unit);
            if (videoCropElement != null) {
                cut.appendChild(videoCropElement);
            }
        }
        cut.setAttribute("tMediaStart", microsecondsToNanoseconds(timelinePiPClip.getInTimeUs()));
        cut.setAttribute("tMediaStop", microsecondsToNanoseconds(timelinePiPClip.getOutTimeUs()));

        cut.setAttribute("PositionCenterX", String.valueOf(timelinePiPClip.getFirstTransform().getPositionX()));
        cut.setAttribute("PositionCenterY", String.valueOf(timelinePiPClip.getFirstTransform().getPositionY()));
        cut.setAttribute("ScaleW", String.valueOf(timelinePiPClip.getFirstTransform().getWidth()));
        cut.setAttribute("ScaleH", String.valueOf(timelinePiPClip.getFirstTransform().getHeight()));
        // A null rotation on the first transform is written as "0".
        if (timelinePiPClip.getFirstTransform().getRotation() == null)
        {
            cut.setAttribute("RotateDegree", "0");
        }
        else
        {
            cut.setAttribute("RotateDegree", String.valueOf(timelinePiPClip.getFirstTransform().getRotation()));
        }

        cut.appendChild(createVolumeEffectElement(unit, trackVolume));

        return cut;
    }

    /**
     * The main video track is track 0; its valid clips become video cuts in timeline order.
     */
    private Element createVideoTrackElement() {
        final Element videoTrackElem = mDoc.createElement("Track");
        videoTrackElem.setAttribute("TrackType", "video");
        final int clipCount = mMovieEdit.getClipCount(0);
        final float trackVolume = mMovieEdit.getTrackVolume(0);
        for (int i = 0; i < clipCount; i++) {
            // Create Video Cut
            MovieEffectClip unit = mMovieEdit.getClip(0, i);
            if (!unit.isValid()) {
                continue;
            }
            videoTrackElem.appendChild(createVideoCutElement(unit, trackVolume));
        }
        return videoTrackElem;
    }

    /**
     * The transition is centered on the cut's end. Example: end 10,000,000 µs, duration 1,000,001
     * µs; integer halving gives 500,000, so start is 9,500,000 and stop is 10,500,001, both then
     * converted.
     */
    private Element createVideoTransitionEffectElement(final MovieEffectClip unit, final TransitionEffect transitionEffect) {
        final Element transition = mDoc.createElement("TRANSITION");
        transition.setAttribute("transitionID", transitionEffect.glfx.getID());
        final long durationUs = transitionEffect.getDurationUs();
        final long effectStartUs = unit.getEndUs() - durationUs / 2;

        // Transitions are always exported as cross transitions centered on the cut end
        transition.setAttribute("transitionType", "Cross");
        transition.setAttribute("tTLStart", microsecondsToNanoseconds(effectStartUs));
        transition.setAttribute("tTLStop", microsecondsToNanoseconds(effectStartUs + durationUs));
        return transition;
    }

    /**
     * The written volume is the track volume times the clip volume, for example 0.5 × 0.8 gives
     * 0.4; the mute flag is written separately as TRUE or FALSE.
     */
    private Element createVolumeEffectElement(final MovieEffectClip unit, final float trackVolume) {
        final Element audioVolume = mDoc.createElement("AUDIO_VOLUME");
        audioVolume.setAttribute("MUTE", booleanToText(unit.isMute()));
        audioVolume.appendChild(createAudioKeyFrames(unit, trackVolume * unit.getVolume()));
        return audioVolume;
    }

    /**
     * Splits the name at its last dot and tries name, name_1, name_2 and so on until a file is
     * found that is neither on disk nor already reserved in mPlannedFiles. For example, clip.mp4
     * can become clip_1.mp4, archive.tar.gz can become archive.tar_1.gz, and a name with no dot
     * gets no extension.
     */
    private File getFileUniquely(final File oldFile) {
        String name = oldFile.getName();
        int dotPos = name.lastIndexOf('.');
        String extension = "";
        if (dotPos != -1) {
            extension = name.substring(dotPos);
            name = name.substring(0, dotPos);
        }
        File newFile = new File(mProjectDir, name + extension);
        // Checking planned files matters because nothing is copied until all slots are scanned, so
        // two sources with the same name would otherwise get the same destination.
        for (int i = 1; newFile.exists() || mPlannedFiles.containsValue(newFile); i++) {
            newFile = new File(mProjectDir, name + "_" + i + extension);
        }
        return newFile;
    }

    /**
     * Returns the path as given.
     */
    protected String getErasedFilename(String path) {
        return path;
    }

    private boolean isColorPatternIdentifier(String path) {
        return path.startsWith(COLOR_PATTERN_PREFIX);
    }

    /**
     * Multiplies microseconds by ten, so the value is in 100-nanosecond ticks; 1,500,000 µs gives
     * "15000000".
     */
    private String microsecondsToNanoseconds(final long microsecond) {
        return "" + (microsecond * 10);
    }

    /**
     * Assembles the document in the order the shared state needs. The Library assigns IDs and
     * copies files, then the Timeline reads those IDs, then the title and PiP template files are
     * generated per PiP track and their attachment maps merged. onComplete is sent only if a
     * listener was set.
     */
    @Override
    public synchronized void build() throws Error {
        // Each build starts a fresh document, while the ID table, planned files and byte counters
        // on the instance are kept as they are.
        mDoc = mDocBuilder.newDocument();
        final Element project = createProjectElement();
        mDoc.appendChild(project);

        project.appendChild(createLibraryElement());
        project.appendChild(createTimelineElement());
        printDOM();

        final int[] pipTracks = new int[MovieEdit.pipCount];
        for (int trackIndex = 0; trackIndex < pipTracks.length; trackIndex++) {
            pipTracks[trackIndex] = MovieEdit.getPipIndex(trackIndex);
        }

        // Generate pip and title object
        for (int trackIndex = 0; trackIndex < pipTracks.length; trackIndex++) {
            int pipTrackIndex = pipTracks[trackIndex];
            final int clipCount = mMovieEdit.getClipCount(pipTrackIndex);
            // Both counters start at 1 and rise only for valid clips, in step with
            // createPipTrackElement, so each template file matches the Cut that references it.
            int rectCount = 1;
            int titleCount = 1;
            for (int i = 0; i < clipCount; i++) {
                final MovieEffectClip unit = mMovieEdit.getClip(pipTrackIndex, i);
                final MovieClip2 timelineClip = unit.getTimelineClip();
                if (timelineClip instanceof TextClip) {
                    if (!unit.isValid()) {
                        continue;
                    }
                    TitleXMLCreator titleXMLCreator = new TitleXMLCreator((TextClip) timelineClip, mProjectDir, titleCount, pipTrackIndex);
                    titleXMLCreator.build();
                    final Map<String, String> attachmentMap = titleXMLCreator.getUpdatedAttachmentsMap();
                    mUpdatedAttachmentsMap.putAll(attachmentMap);
                    titleCount++;
                } else if (timelineClip instanceof TimelinePiPClip) {
                    if (!unit.isValid()) {
                        continue;
                    }
                    // Color pattern PiP clips get no template file but still advance rectCount,
                    // just as createPipTrackElement counts them.
                    if (!((TimelinePiPClip) timelineClip).isColorPattern()) {
                        PipXMLCreator pipXMLCreator = new PipXMLCreator((TimelinePiPClip) timelineClip, mProjectDir, rectCount, pipTrackIndex);
                        pipXMLCreator.build();
                        final Map<String, String> attachmentMap = pipXMLCreator.getUpdatedAttachmentsMap();
                        mUpdatedAttachmentsMap.putAll(attachmentMap);
                    }
                    rectCount++;
                }
            }
        }

        if (mOnUpdateProgressListener != null) {
            mOnUpdateProgressListener.onComplete();
        }
    }

    /**
     * Sets the listener for both copy progress and completion; see the field note on when it must
     * be set.
     */
    public void setOnExportListener(final OnUpdateProgressListener listener) {
        mOnUpdateProgressListener = listener;
    }
}
