/*
 * Turns the video cuts of a movie into still images before rendering. doProcessing finds every
 * virtual cut in the segments and marks non-video cuts ready at once. For each video cut it
 * extracts one frame at the cut's frame time, stores it as a PNG in a cache folder and swaps the
 * cut's media for that image. Frames come from the nested FrameFetcher, which tries
 * MediaMetadataRetriever and then a VideoSnapshotProcessor decoder; one fetcher is kept while
 * consecutive cuts share a file. The cache is wiped or trimmed at the start of each run, progress
 * goes to an optional listener, and the public terminated flag ends the loop early.
 */
package com.torletro.cesar.renderengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.error.CodedException;
import app.error.ResourceException;
import app.background.FileUtils;
import app.files.LogcatConfig;
import app.files.NewestFirstComparator;
import app.files.StreamUtils;
import app.files.StringUtil;
import app.render.CutPathComparator;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.movie.CutVirtual;
import com.torletro.cesar.movie.MediaImage;
import com.torletro.cesar.movie.MediaVideo;
import com.torletro.cesar.movie.Segment;
import com.torletro.cesar.movie.SegmentParser;
import com.torletro.mediacodec.ProcessRunnable;
import com.torletro.mediacodec.VideoSnapshotProcessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import util.SharedHelpers;

/**
 * Instances are single-use per run: the constructor captures the inputs, the caller may set
 * listener, checkContent and terminated, and doProcessing does all the work on the calling thread.
 */
public class VideoPreProcessor
{
    /**
     * Evaluated once at class load, so verbose logging from both this class and FrameFetcher is on
     * only if LogcatConfig.hasLogcatConfig() returned true then.
     */
    public static final     boolean                 debugEnabled                = LogcatConfig.hasLogcatConfig();
    /**
     * Static and shared by every instance: it starts true and doProcessing sets it false on the
     * first clearCache run, so in this class only that first run in a process wipes the whole
     * cache folder and later runs trim it instead.
     */
    public static transient boolean                 cacheCleared                = true;

    public final            Context                 context;
    public final            List                    segments;
    public final            int                     refWidth;
    public final            int                     refHeight;
    public final            boolean                 keepOrder;
    public final            boolean                 clearCache;
    public PreProcessingEventListener				listener                    = null;
    /**
     * Checked before and after each expensive step in doProcessing; once true, the loop stops at
     * the next check and all collected video cuts are marked ready.
     */
    public boolean                                  terminated                  = false;
    /**
     * Passed to FrameFetcher.extractFrame so that frames whose pixels all share one RGB value are
     * rejected.
     */
    public boolean                                  checkContent                = false;

    public interface PreProcessingEventListener
    {
        void onPreparing(int percent);
    }


    public VideoPreProcessor(Context                   context,
                             final   List<Segment> segments,
                             final   int        refWidth,
                             final   int        refHeight,
                             final   boolean    keepOrder,
                             final   boolean    clearCache)
    {
        this.context	    = context;
        this.segments       = segments;
        this.refWidth       = refWidth;
        this.refHeight      = refHeight;
        this.keepOrder      = keepOrder;
        this.clearCache     = clearCache;

        VideoPreProcessor.this.log("VideoPreProcessor(), refSize %dx%d", refWidth, refHeight);
        VideoPreProcessor.this.log("  keepOrder %b, clearCache %b", keepOrder, clearCache);
    }

    /**
     * 0 <= stageProgressPercent <=1.0
     * 0 <= itemIndex < itemCount
     */
    public static int computeProgress(float stageProgressPercent, int itemIndex, int itemCount)
    {
        stageProgressPercent = Math.min(stageProgressPercent, 1.f);
        int itemProgressPercent = (int)((itemIndex + stageProgressPercent) * 100 / (float)itemCount);
        return Math.min(itemProgressPercent, 99);
    }

    /**
     * Each line is prefixed with this instance's hash code, so output from concurrent
     * preprocessors can be told apart.
     */
    public final void log(final String format, final Object... args)
    {
        if (debugEnabled)
            Log.v("VideoPreProcessor", String.format(Locale.US, "[" + VideoPreProcessor.this.hashCode() + "] " + format, args));
    }

    /**
     * The cache limit is 25,000,000 bytes. If no cache folder can be set up, the method returns
     * before any cut is touched.
     */
    public final void doProcessing()
    {
        int maxVideoPreprocesssorCacheSize=25000000;
        log("doProcessing(), checkContent %b", checkContent);

        File cacheFolder = null;
        // A cache folder is used only when external storage reports "mounted". Its parent is the
        // external files dir on emulated storage and the internal files dir otherwise.
        if ("mounted".equals(Environment.getExternalStorageState()))
        {
            File parent = Environment.isExternalStorageEmulated() ? context.getExternalFilesDir(null) : context.getFilesDir();
            if (parent != null)
            {
                cacheFolder = new File(parent, ".produce");
                if (clearCache && cacheCleared)
                {
                    log("prepareCacheFolder(), clear cache");
                    cacheCleared = false;
                    FileUtils.delete(cacheFolder);
                }
                else
                {
                    // remove cache for size limitation
                	log("prepareCacheFolder(), clear cache for sizeLimitation");
                    // Trimming walks the entries in the order NewestFirstComparator gives, adding
                    // file sizes or directory sizes until the running total reaches the limit,
                    // then deletes every later entry. With entries of 10 MB, 10 MB, 10 MB and 5
                    // MB, the totals run 10, 20 and 30 MB, so the third entry, which crosses the
                    // limit, is kept and only the fourth is deleted.
                    File[] fileList = cacheFolder.listFiles();
                    if (fileList != null)
                    {
                        Arrays.sort(fileList, new NewestFirstComparator());
                        int size = fileList.length;
                        long sizeSum = 0;
                        int i=0;
                        
                        for (; i < size; i++)
                        {
                            if (sizeSum<maxVideoPreprocesssorCacheSize)
                            {
                                if (fileList[i].isFile())
                                {
                                    sizeSum += fileList[i].length();
                                }
                                else
                                {
                                    sizeSum += FileUtils.getDirectorySize(fileList[i]);
                                }
                            }
                            else
                            {
                                // over the limit then delete the file.
                                FileUtils.delete(fileList[i]);
                            }
                        }
                    }
                }
                // Recreates the folder after a wipe and keeps a no-media marker in it, so the PNG
                // snapshots stay out of media scans.
                FileUtils.ensureDirectory(cacheFolder);
                FileUtils.ensureNoMediaFile(cacheFolder);
            }
        }

        if (cacheFolder == null)
            return;

        List    virtualCuts     = SegmentParser.getAllCutVirtual(segments);
        File    snapshotFile    = null;

        // Walks backwards so that removing a non-video cut does not shift the indices still to be
        // visited. Those cuts need no frame, so they are marked ready and dropped from the work
        // list.
        for (int i = virtualCuts.size() - 1; i >= 0; i--)
        {
            CutVirtual virtualCut = (CutVirtual)virtualCuts.get(i);
            if (!(virtualCut.getMedia() instanceof MediaVideo))
            {
                virtualCut.setPreProcessingReady();
                virtualCuts.remove(i);
                continue;
            }
        }

        // A FrameFetcher is reused only for adjacent cuts with the same media path, so the order
        // of the list decides how often a file is reopened.
        if (!keepOrder)
        {
            Collections.sort(virtualCuts, new CutPathComparator(this));
        }

        String              previousFilePath    = null;
        FrameFetcher        frameFetcher        = null;
        for (int i = 0; !terminated && i < virtualCuts.size(); i++)
        {
            CutVirtual virtualCut = (CutVirtual)virtualCuts.get(i);

            // A new file releases the previous fetcher before opening another, so at most one
            // retriever and one decoder are held at a time. Each item reports progress at one
            // third when a fetcher is created, two thirds after a frame is extracted, and in full
            // when it is done.
            if (!TextUtils.equals(previousFilePath, virtualCut.getMedia().getPath()))
            {
                log("doProcessing(), create FrameFetcher for file \"%s\"", virtualCut.getMedia().getPath());
                previousFilePath = virtualCut.getMedia().getPath();
                if (frameFetcher != null)
                    frameFetcher.release();
                frameFetcher = new FrameFetcher(previousFilePath, refWidth, refHeight);
                updateProgress(computeProgress(0.3333f, i, virtualCuts.size()));
            }
            else
            {
                log("doProcessing(), reuse FrameFetcher for file \"%s\"", previousFilePath);
            }

            if (terminated)
                break;

            // The cache key combines the absolute path, last-modified time, file length and frame
            // time. A rerun with an unchanged file and the same time therefore finds its PNG and
            // skips extraction, while any edit to the video gives a new name.
            String hashFileName = StringUtil.md5(new File (virtualCut.getMedia().getPath()).getAbsolutePath(),
				    new File (virtualCut.getMedia().getPath()).lastModified()+"",    // Avoid the files that have the same path but different content
				    new File (virtualCut.getMedia().getPath()).length()+"",
				    virtualCut.getFrameTimeUs()+"");

            log("doProcessing(), for file \"%s\", time %d, hashFileName \"%s\"", virtualCut.getMedia().getPath(), virtualCut.getFrameTimeUs(), hashFileName);
            boolean useVideoFrameFetcher;
            // Only a device model name equal to "PDR", ignoring case, turns off the decoder
            // fallback. If the fetcher's metadata-retriever path is also off, extractFrame returns
            // null and the cut keeps its video media.
            useVideoFrameFetcher = !EditingManager.deviceModelName.equalsIgnoreCase("PDR");

            log("  useVideoFrameFetcher %s for APP \"%s\"", useVideoFrameFetcher, EditingManager.deviceModelName);


            snapshotFile=new File(cacheFolder,hashFileName);
            
            if (terminated)
                break;

            if(snapshotFile.exists())
            {
                log("doProcessing(), snapshot is existed");
                SystemClock.sleep(0);
            }
            else
            {
                try
                {
                    log("doProcessing(), do snapshot");
                    Bitmap frame = frameFetcher.extractFrame(virtualCut.getFrameTimeUs(), checkContent,useVideoFrameFetcher);
                    if (frame != null && !frame.isRecycled())
                    {
                        log("doProcessing(), snapshot size %dx%d", frame.getWidth(), frame.getHeight());
                        updateProgress(computeProgress(0.6667f, i, virtualCuts.size()));
                        persistVideoFrame(snapshotFile, frame, virtualCut.getMedia().getPath(), virtualCut.getFrameTimeUs());
                    }
                    else
                    {
                        // A null or recycled frame, or any exception, drops the partly written or
                        // empty target file and nulls snapshotFile, so the branch below leaves the
                        // cut as video.
                        snapshotFile.delete();
                        snapshotFile = null;
                    }
                }
                catch (Exception e)
                {
                    Log.e("VideoPreProcessor", String.format(Locale.US, "[" + VideoPreProcessor.this.hashCode() + "] " + "doProcessing(), exception while handling file \"%s\", time %d: \"%s\"", virtualCut.getMedia().getPath(), virtualCut.getFrameTimeUs(), e.getMessage()), e);
                    snapshotFile.delete();
                    snapshotFile = null;
                }
            }
            if (terminated)
                break;

            if (snapshotFile != null)
            {
                // On success the cut's media becomes a MediaImage pointing at the PNG, and its
                // crop effect is reset from the parent's original crop effect before the cut is
                // marked ready.
                MediaImage image =new MediaImage();
                image.setPath(snapshotFile.getAbsolutePath());
                virtualCut.setMedia(image);
                virtualCut.setCropEffect(virtualCut.getParent().getOriginalCropEffect());
                virtualCut.setPreProcessingReady();
                log("doProcessing(), set cut %d to image \"%s\"", virtualCut.hashCode(), snapshotFile.getAbsolutePath());
            }
            else
            {
                virtualCut.setPreProcessingReady();
                log("doProcessing(), null snapshotFile");
            }

            updateProgress(computeProgress(1.0f, i, virtualCuts.size()));
        }

        // After an early stop, every cut in the list is marked ready again, including those
        // already finished, so none is left waiting for preprocessing.
        if (terminated)
        {
            log("doProcessing(), Terminated, call setPreProcessingReady for all virtualCuts");

            for (int i = 0; i < virtualCuts.size(); i++)
                ((CutVirtual)virtualCuts.get(i)).setPreProcessingReady();
        }

        // The listener hears 99 only when there was at least one video cut, and never 100, from
        // this method.
        if (virtualCuts.size() > 0)
        {
            updateProgress(99);
        }

        // Releases the last fetcher, which is still open here because only a change of file
        // released earlier ones.
        if (frameFetcher != null)
            frameFetcher.release();

        log("doProcessing(), end");
    }

    /**
     * Writes the frame as PNG, so the quality argument of 100 has no effect on size. A target that
     * cannot be opened becomes a ResourceException at stage TX_CACHE, and the stream is closed in
     * every case.
     */
    public final void persistVideoFrame(File snapshotFile, Bitmap frame, String videoFilePath, long timeUs)
    {
        log("persistVideoFrame(), snapshot file \"%s\", for video \"%s\", at time %d", snapshotFile.getAbsolutePath(), videoFilePath, timeUs);
        FileOutputStream    fos = null;
        try
        {
            try
            {
                fos = new FileOutputStream(snapshotFile);
                frame.compress(Bitmap.CompressFormat.PNG, 100, fos);
             }
            catch (FileNotFoundException e)
            {
                throw new ResourceException(videoFilePath, timeUs, ResourceException.Stage.TX_CACHE);
            }
        }
        finally
        {
            StreamUtils.closeQuietly(fos);
        }
    }


    public final void updateProgress(int percent)
    {
        log("updateProgress(%d)", percent);
        // Reads the field once into a local, so a change to the listener between the null check
        // and the call cannot make the call use a different or null listener.
        PreProcessingEventListener listener = this.listener;
        if (listener != null)   listener.onPreparing(percent);
    }

    /**
     * Holds the frame sources for one video file. Both are created lazily on the first
     * extractFrame call that needs them and reused for later frame times until release.
     */
    public static class FrameFetcher
    {
        public MediaMetadataRetriever           retriever               = null;
        public VideoSnapshotProcessor           snapshotProcessor       = null;
        /**
         * Fixed when the fetcher is constructed: the retriever path is used when the device model
         * name is "ADD" or "ACD", ignoring case, or when the OS is at API level Q or lower.
         */
        public final boolean                    useMetadataRetriever    = EditingManager.deviceModelName.equalsIgnoreCase("ADD")
                                                                            || EditingManager.deviceModelName.equalsIgnoreCase("ACD")
                                                                            || Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
        public final String                     filePath;

        public FrameFetcher(String filePath, int width, int height)
        {
            this.filePath = filePath;
        }

        public static VideoSnapshotProcessor createSnapshotProcessor(String filePath) throws FileNotFoundException
        {
            // A missing file becomes a checked FileNotFoundException, which extractFrame turns
            // into a ResourceException at stage TX_INIT.
            if (!SharedHelpers.fileExists(filePath))
                throw new FileNotFoundException();

            VideoSnapshotProcessor processor = new VideoSnapshotProcessor();
            processor.inputPath     = filePath;
            processor.needsRelease  = true;
            processor.interrupted   = false;
            if (processor.worker == null)
            {
                // The worker keeps running until release() sets interrupted and wakes it through
                // processingLock.
                processor.worker = new Thread(new ProcessRunnable(processor));
                processor.worker.start();
            }
            return processor;
        }

        public final void logException(Exception e, String format, Object... args)
        {
            Log.e("VideoPreProcessor", String.format(Locale.US, "[FrameFetcher " + hashCode() + "] " + format, args), e);
        }

        public final void logError(String format, Object... args)
        {
            Log.e("VideoPreProcessor", String.format(Locale.US, "[FrameFetcher " + hashCode() + "] " + format, args));
        }

        public final void log(String format, Object... args)
        {
            if (VideoPreProcessor.debugEnabled)
                Log.v("VideoPreProcessor", String.format(Locale.US, "[FrameFetcher " + hashCode() + "] " + format, args));
        }

        public final Bitmap extractFrame(long timeUs, boolean checkContent, boolean useVideoFrameFetcher)
        {
            String filePath = this.filePath;
            log("extractVideoFrame(%d), enableContentCheck %b, useVideoFrameFetcher %b, useMediaMetadataRetriever %b, APPName %s",
                    timeUs, checkContent, useVideoFrameFetcher, Boolean.TRUE, EditingManager.deviceModelName);
            try
            {
                System.currentTimeMillis();
                Bitmap frame = null;

                // The retriever is opened on the file once and asked with OPTION_CLOSEST, which
                // returns the frame nearest the requested time rather than only a sync frame. Any
                // failure here is logged and swallowed, so the decoder fallback still gets a
                // chance.
                if (useMetadataRetriever)
                {
                    try
                    {
                        if (retriever == null)
                        {
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(filePath);
                        }
                        log("extractVideoFrame(%d), try MediaMetadataRetriever", timeUs);
                        frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                        // A blank frame counts as a failure, which lets the decoder fallback below
                        // run.
                        if (checkContent && isContentBlank(frame))
                        {
                            logError("extract black video frame by MediaMetadataRetriever");
                            frame = null;
                        }
                    }
                    catch (Exception e)
                    {
                        logException(e, "Cannot extract video frame by MediaMetadataRetriever, exception: %s", e.getMessage());
                    }
                }

                // fall back to the decoder, when allowed, if the retriever gave no usable frame
                if (useVideoFrameFetcher && (frame == null || frame.isRecycled()))
                {
                    // Only IllegalArgumentException is handled here. A FileNotFoundException from
                    // createSnapshotProcessor and other runtime errors reach the outer handlers
                    // instead.
                    try
                    {
                        if (snapshotProcessor == null)
                            snapshotProcessor = createSnapshotProcessor(filePath);
                        log("extractVideoFrame(%d), try FrameFetcherImpl", timeUs);
                        frame = snapshotProcessor.getFrame(timeUs);
                        if (checkContent && isContentBlank(frame))
                        {
                            logError("extract black video frame by FrameFetcherImpl");
                            frame = null;
                        }
                    }
                    catch (IllegalArgumentException e)
                    {
                        logException(e, "Cannot extract video frame by FrameFetcherImpl, exception:  %s", e.getMessage());
                    }
                }

                if (VideoPreProcessor.debugEnabled)
                {
                    if (frame != null)
                        log("extractVideoFrame(%d), done with bitmap size %dx%d", timeUs, frame.getWidth(), frame.getHeight());
                    else
                        log("extractVideoFrame(%d), failed with null bitmap", timeUs);
                }
                return frame;
            }
            catch (FileNotFoundException e)
            {
                throw new ResourceException(filePath, timeUs, ResourceException.Stage.TX_INIT);
            }
            catch (RuntimeException e)
            {
                logException(e, "Cannot extract video frame, exception: %s", e.getMessage());
                if (!new File(filePath).exists())
                    throw new ResourceException(filePath, timeUs, ResourceException.Stage.TX_FRAME);
                throw new CodedException(filePath, e.getMessage(), e);
            }
        }

        // a frame is blank when all its pixels share one RGB value
        public final boolean isContentBlank(Bitmap bitmap)
        {
            // A null bitmap is not reported as blank, so the caller's own null handling decides
            // what happens.
            if (bitmap == null)
                return false;

            log("isContentBlank(), in");
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            // Copies every pixel into one array of width times height ints. The alpha byte is
            // masked off, so only RGB values are compared, and the scan stops at the first pixel
            // that differs from the one before it. A 2x2 bitmap whose pixels are all 0xFF000000
            // returns true.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int previousColor = pixels[0] & 0xffffff;
            int index = 0;
            boolean blank = true;
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    int color = pixels[index] & 0xffffff;
                    blank = color == previousColor;
                    if (!blank)
                        break;
                    index++;
                    previousColor = color;
                }
                if (!blank)
                    break;
            }
            log("isContentBlank(): %b", blank);
            return blank;
        }

        /**
         * Releases the retriever and logs any error from it. The decoder's worker thread is
         * stopped by setting interrupted while holding processingLock and waking every waiter on
         * that lock.
         */
        public final void release()
        {
            MediaMetadataRetriever retriever = this.retriever;
            if (retriever != null)
            {
                try
                {
                    retriever.release();
                }
                catch (Exception e)
                {
                    Log.e("IOException", "IOException = " + e);
                }
            }
            VideoSnapshotProcessor snapshotProcessor = this.snapshotProcessor;
            if (snapshotProcessor != null)
            {
                synchronized (snapshotProcessor.processingLock)
                {
                    snapshotProcessor.interrupted = true;
                    snapshotProcessor.processingLock.notifyAll();
                }
            }
        }
    }

}
