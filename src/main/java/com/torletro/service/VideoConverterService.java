/*
 * Runs one video job at a time on a bound Android service: a plain convert or trim, a reverse, or
 * a stabilization analysis. The binder first stops any current task and, for most jobs, reads the
 * source's video size and scales it to a target edge. It then builds a task and queues it on a
 * single-thread executor. Each task resolves an output location, starts a worker (a transcoder or
 * a detector), and blocks its executor thread in wait() on the task's own monitor. Results,
 * progress and errors go back through the caller's listener, and stopConversion cancels the
 * tracked task through its shared cancelled flag.
 */
package com.torletro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import app.files.FileLogger;
import app.files.Rational;

import com.torletro.service.util.ConvertParams;
import conversion.FileUtil;

import com.torletro.media.CLMediaExtractor;
import com.torletro.media.DataSource;
import com.torletro.mediacodec.ReverseTranscoder;
import com.torletro.mediacodec.Transcoder;
import com.torletro.stabilizer.StabilizerDetector;
import com.torletro.stabilizer.StabilizerProcessor;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Owns the executor and binder for the lifetime of the service; clients reach the tasks only
 * through the binder returned by onBind.
 */
public class VideoConverterService extends Service
{
    // Basic
    @Override
    public final IBinder onBind(Intent intent)
    {
        // Returns the binder made in onCreate, or null once onDestroy has run.
        return this.binder;
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();
        // One worker thread means at most one task runs at a time; a task submitted while another
        // runs waits in the executor queue.
        this.executor = Executors.newFixedThreadPool(1);
        // The binder gets the same executor the service shuts down, plus the service as its
        // Context.
        this.binder = new ConverterBinder(this.executor, this);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // shutdownNow interrupts the running worker, which ends a task's wait() through its
        // InterruptedException branch, and queued tasks that have not started are never run.
        this.executor.shutdownNow();
        this.binder = null;
    }

    // Intialization
    public ExecutorService executor = null;
    public ConverterBinder binder = null;

    public final static int DEFAULT_FLAG;
    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Tests whether dir is base itself or lies under it, comparing canonical paths so ".."
     * segments and symlinks are resolved first. A null base falls back to the canonical form of an
     * empty path, which is the process working directory. For base /a/b the prefix is "/a/b/", so
     * /a/b/c passes while /a/bc and /a/b/../x (canonically /a/x) fail. An IOException counts as
     * outside, and the tasks then leave their output file null.
     */
    private static boolean isWithin(File base, File dir)
    {
        try {
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            String dirPath = dir.getCanonicalPath();
            // The separator is added only when missing, so a base that is the root "/" does not
            // become "//", and a sibling with a longer name cannot match as a prefix.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return dirPath.equals(basePath) || dirPath.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }

    // ======================================================================

    /**
     * Binder implementing the IVideoConverter interface.
     */
    public static class ConverterBinder extends IVideoConverter.Stub
    {
        // Basic
        public final ExecutorService executor;
        /**
         * Weak so the binder does not keep the service alive; once the referent is cleared, each
         * entry point returns without calling the listener.
         */
        public final WeakReference contextRef;
        /**
         * Only the most recently submitted task is tracked, and it is the only one stopConversion
         * can reach.
         */
        public ConverterTask currentTask = null;

        public ConverterBinder(ExecutorService executor, Context context)
        {
            this.executor = executor;
            this.contextRef = new WeakReference<>(context);
        }

        // IVideoConverter interface
        @Override
        public final void convertVideo(ConvertParams request, IVideoConverterListener callback) throws RemoteException
        {
            // With no live Context nothing is queued and the caller gets no callback at all.
            Context context = (Context) this.contextRef.get();
            if (context == null) {
                return;
            }
            // Mode 1 produces no video in ConvertTask (hasVideo is cleared), so the size probe is
            // skipped and ZERO is passed as a placeholder size.
            Rational size = Rational.ZERO;
            if (request.mode != 1) {
                size = computeOutputSize(request.sourceFilePath, request.minimumEdge, callback);
                // computeOutputSize has already reported the error through the callback when it
                // returns null.
                if (size == null) {
                    return;
                }
            }
            // The field is set before execute so stopConversion can flag the task even while it
            // still waits in the queue; doInBackground checks that flag first.
            this.currentTask = new ConvertTask(context, request, size, callback);
            this.executor.execute(this.currentTask);
        }

        @Override
        public final void reverseVideo(ConvertParams request, IVideoConverterListener callback) throws RemoteException
        {
            Context context = (Context) this.contextRef.get();
            if (context == null) {
                return;
            }
            // Reversing always re-encodes video, so the size probe and its error reporting always
            // run here.
            Rational size = computeOutputSize(request.sourceFilePath, request.minimumEdge, callback);
            if (size == null) {
                return;
            }
            this.currentTask = new ReverseTask(context, request, size, callback);
            this.executor.execute(this.currentTask);
        }

        @Override
        public final void stabilizeVideo(ConvertParams request, IVideoConverterListener callback) throws RemoteException
        {
            Context context = (Context) this.contextRef.get();
            if (context == null) {
                return;
            }
            // Runs for its checks and side effects: it stops the previous task and rejects a
            // missing source or one without a usable video track. StabilizeTask is built without
            // the size.
            Rational size = computeOutputSize(request.sourceFilePath, request.minimumEdge, callback);
            if (size == null) {
                return;
            }
            this.currentTask = new StabilizeTask(context, request, callback);
            this.executor.execute(this.currentTask);
        }

        @Override
        public final void stopConversion()
        {
            // The flag is set before onCancel so a task that has not started yet returns at the
            // top of doInBackground, while a running one has its worker interrupted. Clearing the
            // field makes a second call a no-op.
            if (this.currentTask != null) {
                this.currentTask.cancelled.set(true);
                this.currentTask.onCancel();
                this.currentTask = null;
            }
        }

        /**
         * Returns the output size as a Rational with width in the numerator and height in the
         * denominator, or null after reporting an error through the callback. The shorter edge
         * becomes targetSize and the longer edge is scaled in proportion, then floored to a
         * multiple of 8. For example, 1920x1080 with target 720 gives 1280x720, 1080x1920 gives
         * 720x1280, and 1280x720 with target 480 gives 853, floored to 848, so 848x480. A square
         * source takes the else branch, so its height is computed.
         */
        public final Rational computeOutputSize(String inputPath, int targetSize, IVideoConverterListener callback) throws RemoteException
        {
            // Make sure no other task
            this.stopConversion();
            // Test input file exists
            File file = new File(inputPath);
            // A missing source is reported as 40968 before any extractor is created.
            if (!file.exists()) {
                // Input file not found
                callback.onError(40968);
                return null;
            }
            // Extract video resolution for converting
            Rational extractedSize = null;
            try {
                DataSource source = new DataSource.DataSourceBuilder(inputPath).build();
                // Only the first track whose MIME starts with "video/" is used, because of the
                // break. Zero or absent dimensions map to ZERO, which stays distinct from null (no
                // video track found).
                CLMediaExtractor extractor = CLMediaExtractor.create(source, false);
                int trackNumber = extractor.getTrackCount();
                for (int trackIndex = 0; trackIndex < trackNumber; trackIndex++) {
                    MediaFormat format = extractor.getTrackFormat(trackIndex);
                    if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                        int width = format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 0;
                        int height = format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
                        if (width > 0 && height > 0) {
                            extractedSize = new Rational(width, height);
                        } else {
                            extractedSize = Rational.ZERO;
                        }
                        break;
                    }
                }
                // Extract alternative clip only when the main one has no video track
                if (extractedSize == null) {
                    CLMediaExtractor subExtractor = CLMediaExtractor.create(source, true);
                    if (subExtractor != null) {
                        trackNumber = subExtractor.getTrackCount();
                        for (int trackIndex = 0; trackIndex < trackNumber; trackIndex++) {
                            MediaFormat format = subExtractor.getTrackFormat(trackIndex);
                            if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                                int width = format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 0;
                                int height = format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
                                if (width > 0 && height > 0) {
                                    extractedSize = new Rational(width, height);
                                } else {
                                    extractedSize = Rational.ZERO;
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("VideoConverterService", "Cannot extract converted video clip metadata", ex);
            }
            // null (no video track, or probing failed before one was found) is reported as 40961;
            // ZERO (a video track without positive width and height) is reported as 40962.
            if (extractedSize == null) {
                callback.onError(40961);
                return null;
            } else if (extractedSize.equals(Rational.ZERO)) {
                callback.onError(40962);
                return null;
            }
            Rational targetSize2 = null;
            // Landscape sources (width greater than height) fix the height at targetSize; all
            // others fix the width.
            if (extractedSize.numerator > extractedSize.denominator) {
                // Masking with ~0x7 clears the low three bits, flooring the computed edge to a
                // multiple of 8; targetSize itself is used as given.
                int width = ((extractedSize.numerator * targetSize) / extractedSize.denominator) & ~0x7;
                targetSize2 = new Rational(width, targetSize);
            } else {
                int height = ((extractedSize.denominator * targetSize) / extractedSize.numerator) & ~0x7;
                targetSize2 = new Rational(targetSize, height);
            }
            return targetSize2;
        }
    }

    // ======================================================================

    public static abstract class ConverterTask implements Runnable
    {
        /**
         * Atomic because stopConversion sets it on a binder thread while doInBackground reads it
         * on the executor thread.
         */
        public final AtomicBoolean cancelled = new AtomicBoolean(false);

        private ConverterTask()
        {
        }

        // Runnable interface
        @Override
        final public void run()
        {
            doInBackground();
        }

        public abstract void doInBackground();
        public abstract void onCancel();
    }

    /**
     * Converts or trims the source into a file named after the input, under the chosen convert
     * folder. The output location is fixed in the constructor, and an existing non-empty output is
     * reported as done without transcoding again.
     */
    public static class ConvertTask extends ConverterTask
    {
        // Basic
        public final Context context;
        public final ConvertParams request;
        public final Rational size;
        public final IVideoConverterListener listener;
        public final File outputFile;
        
        // Optional parameters
        public long startMs = 0;
        public long endMs = -1;

        // Internal working
        public Transcoder transcoder;
        /**
         * Guards creation and configuration of the transcoder in doInBackground.
         */
        public final Object lock = new Object();
        /**
         * Last value sent by notifyProgress; it only increases, so duplicate or late lower values
         * are dropped.
         */
        public int progress = 0;
        public boolean keepExtension = true;

        public ConvertTask(Context context, ConvertParams request, Rational size, IVideoConverterListener listener)
        {
            this.context = context;
            this.request = request;
            this.size = size;
            this.listener = listener;
            this.startMs = request.startTimeUs;
            this.endMs = request.endTimeUs;
            // Only the value 1 keeps the extension; any other value turns it off.
            this.keepExtension = (request.keepExtension == 1);

            String inputPath = request.sourceFilePath;
            String fileSubFolder = request.convertFolder;
            File outputFile = null;
            // A non-empty appFolder chooses FileUtil's subfolder of it; otherwise the app's
            // external files directory plus convertFolder is used. In both cases the folder must
            // pass isWithin, so a convertFolder such as "../x" leaves outputFile null and
            // doInBackground reports 40963.
            if (request.appFolder != null && request.appFolder.length() > 0) {
                // Input & Output
                File inputFile = new File(inputPath);
                File outputDirectory = FileUtil.getSubDir(request.appFolder, fileSubFolder);
                if (outputDirectory != null && isWithin(new File(request.appFolder), outputDirectory)) {
                    outputFile = new File(outputDirectory, FileUtil.buildNameKeepExt(inputFile, keepExtension));
                }
            } else {
                // If this is null, new File(null, child) resolves child relative to the working
                // directory, and isWithin measures against that same directory.
                File exportFolder = this.context.getExternalFilesDir(null);
                File inputFile = new File(inputPath);
                File outputDirectory = new File(exportFolder, fileSubFolder);
                if (isWithin(exportFolder, outputDirectory)) {
                    if (!outputDirectory.exists()) {
                        // The folder is created here only on this branch; the appFolder branch
                        // relies on whatever getSubDir returns.
                        outputDirectory.mkdirs();
                    }
                    outputFile = new File(outputDirectory, FileUtil.buildNameKeepExt(inputFile, keepExtension));
                }
            }
            this.outputFile = outputFile;
        }

        // ConverterTask interface
        @Override
        public final void doInBackground()
        {
            // A task cancelled while queued ends here without any callback.
            if (this.cancelled.get()) {
                return;
            }
            if (this.outputFile == null) {
                // Output file cannot be created
                notifyError(40963);
                return;
            }
            // Trying to resume task
            if (this.outputFile.exists() && this.outputFile.length() > 0) {
                for (int progress = 0; progress < 100; progress += 10) {
                    notifyProgress(progress);
                    SystemClock.sleep(60);
                }
                notifyComplete();
                return;
            }
            // Interrupts a transcoder this task object already holds before a new one replaces it.
            if (this.transcoder != null && !this.transcoder.isInterrupted()) {
                try {
                    this.transcoder.interrupt();
                } catch (Exception ex) {
                }
                this.transcoder = null;
            }
            Transcoder transcoder;
            // The transcoder is configured inside the lock and copied to a local variable, so the
            // steps after the block keep using this instance even if onCancel clears the field.
            synchronized (this.lock) {
                this.transcoder = new Transcoder();
                FileLogger.setLogToFile(false);
                // The transcoder writes to the output path plus ".tmp", which keeps the name
                // checked above empty until the result is in place.
                this.transcoder.outputPath = new File(this.outputFile.getAbsolutePath() + ".tmp").getAbsolutePath();

                // Input & Output
                this.transcoder.inputPath = this.request.sourceFilePath;
                this.transcoder.targetWidth = this.size.numerator;
                this.transcoder.targetHeight = this.size.denominator;

                // Exporting parameters
                this.transcoder.audioStartUs = this.startMs;
                this.transcoder.videoStartUs = this.startMs;
                this.transcoder.audioEndUs = this.endMs;
                this.transcoder.videoEndUs = this.endMs;
                this.transcoder.audioBitrate = request.audioBitrate;
                this.transcoder.outputSampleRate = request.sampleRate;
                this.transcoder.setName("Converting: " + new File(this.request.sourceFilePath).getName());
                transcoder = this.transcoder;
                transcoder.trimOnKeyframe = true;

                // Convert mode
                final int convertMode = this.request.mode;
                if (convertMode == 1) {
                    transcoder.hasVideo = false;
                } else if (convertMode == 2) {
                    transcoder.hasAudio = false;
                } else {
                    transcoder.hasVideo = true;
                    transcoder.hasAudio = true;
                }
            }

            // Launch the conversion and wait for completion
            transcoder.callback = new TranscodeCompletionCallback(this);
            // start() and wait() run under the task's monitor, so a notify issued by code that
            // synchronizes on this task cannot fall between them and be lost. A task cancelled by
            // now skips both and returns.
            synchronized (this) {
                if (!this.cancelled.get()) {
                    transcoder.start();
                    try {
                        this.wait();
                    } catch (InterruptedException ex) {
                        Log.e("VideoConverterService", "doInBackground(), ConverterTask is Interrupted! (exception "+ ex.getMessage() + ")");
                        // The interrupt status is restored so the executor sees it; the task ends
                        // without notifying the listener.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        @Override
        public final void onCancel()
        {
            // Runs on the caller's binder thread; it interrupts the running transcoder and drops
            // the field, while doInBackground keeps its own local reference.
            if (this.transcoder != null && !this.transcoder.isInterrupted()) {
                try {
                    this.transcoder.interrupt();
                } catch (Exception ex) {
                }
                this.transcoder = null;
            }
        }

        // Local methods
        public final void notifyComplete()
        {
            // Asks the media scanner to index the output, then passes FileUtil.finishConvert the
            // destination rebuilt with the same rules as the constructor, without the isWithin
            // check. After that it sends 100 and the output path to the listener.
            final File file = this.outputFile;
            final IVideoConverterListener listener = this.listener;
            String outputPath = file.getAbsolutePath();
            MediaScannerConnection.scanFile(this.context.getApplicationContext(), new String[] { outputPath }, null, null);

            // Move to hidden folder
            File inputFile = null;
            File outputDirectory = null;
            if (this.request.appFolder != null && this.request.appFolder.length() > 0) {
                // Hide output file
                inputFile = new File(this.request.sourceFilePath);
                outputDirectory = FileUtil.getSubDir(this.request.appFolder, this.request.convertFolder);
                if (outputDirectory != null) {
                    outputDirectory = new File(outputDirectory, FileUtil.buildNameKeepExt(inputFile, this.keepExtension));
                }
            } else {
                // Hide output file
                File exportFolder = this.context.getExternalFilesDir(null);
                inputFile = new File(this.request.sourceFilePath);
                outputDirectory = new File(exportFolder, this.request.convertFolder);
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }
                outputDirectory = new File(outputDirectory, FileUtil.buildNameKeepExt(inputFile, this.keepExtension));
            }
            FileUtil.finishConvert(outputDirectory, inputFile, file);

            // Try to callback the completion
            try {
                // Sent straight to the listener, so it bypasses notifyProgress's filter and always
                // arrives, even after a faked 90.
                listener.onProgress(100);  // Ensure going to 100% on UI.
                listener.onComplete(outputPath);
            } catch (RemoteException ex) {
                    Log.e("VideoConverterService", "Failed to callback complete with path: " + outputPath, ex);
            }
        }

        /**
         * A failed remote call is only logged, so the worker thread carries on and returns
         * normally.
         */
        public final void notifyError(int code)
        {
            try {
                this.listener.onError(code);
            } catch (RemoteException ex) {
                Log.e("VideoConverterService", "Failed to callback error with code: " + code, ex);
            }
        }

        public final void notifyProgress(int progress)
        {
            try {
                // Example: after 30 has been sent, 30 and 20 are dropped and 40 is sent. A
                // RemoteException still records the new value, so that value is not retried.
                if (this.progress < progress) {
                    this.progress = progress;
                    this.listener.onProgress(progress);
                }
            } catch (RemoteException ex) {
                Log.e("VideoConverterService", "Failed to callback progress with progress: " + progress, ex);
            }
        }
    }

    // ======================================================================

    public static class ReverseTask extends ConverterTask
    {
        // Basic
        public final Context context;
        public final ConvertParams request;
        public final Rational size;
        public final IVideoConverterListener listener;
        public final File outputFile;

        // Internal working
        public ReverseTranscoder transcoder;
        public final Object lock = new Object();
        /**
         * Periodic progress ticker that is active only while runReverse blocks.
         */
        public Timer progressTimer;
        public int progress = 0;

        public ReverseTask(Context context, ConvertParams request, Rational size, IVideoConverterListener listener)
        {
            this.context = context;
            this.request = request;
            this.size = size;
            this.listener = listener;

            String inputPath = request.sourceFilePath;
            String fileSubFolder = request.convertFolder;
            String fileCacheFolder = request.appFolder;
            // The trim bounds go into the output name, so different ranges of one source get
            // separate files and the reuse check below matches only the same range.
            long startMs = request.startTimeUs;
            long endMs = request.endTimeUs;
            File outputFile = null;
            if (fileCacheFolder != null && fileCacheFolder.length() > 0) {
                // Input & Output
                File inputFile = new File(inputPath);
                File outputDirectory = FileUtil.getSubDir(fileCacheFolder, fileSubFolder);
                if (outputDirectory != null && isWithin(new File(fileCacheFolder), outputDirectory)) {
                    outputFile = new File(outputDirectory, FileUtil.buildOutputName(inputFile, startMs, endMs));
                }
            } else {
                File exportFolder = this.context.getExternalFilesDir(null);
                File inputFile = new File(inputPath);
                File outputDirectory = new File(exportFolder, fileSubFolder);
                if (isWithin(exportFolder, outputDirectory)) {
                    if (!outputDirectory.exists()) {
                        outputDirectory.mkdirs();
                    }
                    outputFile = new File(outputDirectory, FileUtil.buildOutputName(inputFile, startMs, endMs));
                }
            }
            this.outputFile = outputFile;
        }

        @Override
        public final void doInBackground() {
            if (this.cancelled.get()) {
                return;
            }
            if (this.outputFile == null) {
                // Output file cannot be created
                notifyError(40963);
                return;
            }
            // Trying to resume task
            if (this.outputFile.exists() && this.outputFile.length() > 0) {
                for (int progress = 0; progress < 100; progress += 10) {
                    notifyProgress(progress);
                    SystemClock.sleep(60);
                }
                notifyComplete();
                return;
            }
            this.progressTimer = new Timer("Reverse preparing...");
            // The first tick comes after 6000 ms and then every 8000 ms, each running a
            // ProgressTimerTask bound to this task.
            this.progressTimer.schedule(new ProgressTimerTask(this), 6000, 8000);
            this.runReverse(false);
            // runReverse has returned, including any software retry. The timer is stopped here
            // only while progress is below 100.
            if (this.progress < 100 && this.progressTimer != null) {
                this.progressTimer.cancel();
                this.progressTimer.purge();
                this.progressTimer = null;
            }
        }

        @Override
        public final void onCancel()
        {
            cancelTranscoder();
        }

        // Local methods
        public final void cancelTranscoder()
        {
            // Cancelling and creating a transcoder in runReverse take the same lock, so a cancel
            // either stops the previous instance or waits until the new one is fully configured.
            synchronized (this.lock) {
                if (this.transcoder != null && !this.transcoder.isInterrupted()) {
                    try {
                        this.transcoder.interrupt();
                    } catch (Exception ex) {
                    }
                    this.transcoder = null;
                }
            }
        }

        /**
         * Same flow as ConvertTask.notifyComplete, except that the destination name is built from
         * the trim range and handed to FileUtil.finishReverse.
         */
        public final void notifyComplete()
        {
            final File file = this.outputFile;
            final IVideoConverterListener listener = this.listener;
            String outputPath = file.getAbsolutePath();
            MediaScannerConnection.scanFile(this.context.getApplicationContext(), new String[] { outputPath }, null, null);

            // Move to hidden folder
            File inputFile = null;
            File outputDirectory = null;
            String fileCacheFolder = this.request.appFolder;
            String fileSubFolder = this.request.convertFolder;
            long startMs = this.request.startTimeUs;
            long endMs = this.request.endTimeUs;
            if (fileCacheFolder != null && fileCacheFolder.length() > 0) {
                // Hide output file
                inputFile = new File(this.request.sourceFilePath);
                outputDirectory = FileUtil.getSubDir(fileCacheFolder, fileSubFolder);
                if (outputDirectory != null) {
                    outputDirectory = new File(outputDirectory, FileUtil.buildOutputName(inputFile, startMs, endMs));
                }
            } else {
                // Hide output file
                File exportFolder = this.context.getExternalFilesDir(null);
                inputFile = new File(this.request.sourceFilePath);
                outputDirectory = new File(exportFolder, fileSubFolder);
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }
                outputDirectory = new File(outputDirectory, FileUtil.buildOutputName(inputFile, startMs, endMs));
            }
            FileUtil.finishReverse(outputDirectory, inputFile, file);

            // Try to callback the completion
            try {
                listener.onProgress(100);  // Ensure going to 100% on UI.
                listener.onComplete(outputPath);
            } catch (RemoteException ex) {
                Log.e("VideoConverterService", "Failed to callback complete with path: " + outputPath, ex);
            }
        }

        public final void notifyError(int code)
        {
            try {
                this.listener.onError(code);
            } catch (RemoteException ex) {
                Log.e("VideoConverterService", "Failed to callback error with code: " + code, ex);
            }
        }

        public final void notifyProgress(int progress)
        {
            try {
                // Strictly increasing filter on the last sent value, with the same behavior as
                // ConvertTask.notifyProgress.
                if (this.progress < progress) {
                    this.progress = progress;
                    this.listener.onProgress(progress);
                }
            } catch (RemoteException ex) {
                Log.e("VideoConverterService", "Failed to callback progress with progress: " + progress, ex);
            }
        }

        /**
         * Runs one reverse attempt and blocks until the worker thread is woken. If the callback
         * sets fallbackSoftwareRequired, it calls itself again with the software decoder forced.
         * The recursive call first cancels the earlier transcoder and replaces the field.
         */
        public final void runReverse(boolean useSoftwareDecoder) {
            // Make sure to stop the previous transcoder.
            this.cancelTranscoder();
            // Prepare processing
            ReverseTranscoder transcoder;
            synchronized (this.lock) {
                this.transcoder = new ReverseTranscoder();
                this.transcoder.outputPath = new File(this.outputFile.getAbsolutePath() + ".tmp").getAbsolutePath();

                // Input & Output
                this.transcoder.inputPath = this.request.sourceFilePath;
                this.transcoder.targetWidth = this.size.numerator;
                this.transcoder.targetHeight = this.size.denominator;

                // Prepare extract time parameters
                long start = this.request.startTimeUs;
                long end = this.request.endTimeUs;
                this.transcoder.videoStartUs = this.transcoder.audioStartUs = start;
                // The duration fields receive the request's end time as it stands, not end minus
                // start.
                this.transcoder.videoSourceDurationUs = this.transcoder.audioSourceDurationUs = end;

                this.transcoder.setName("Reversing: " + new File(this.request.sourceFilePath).getName());
                this.transcoder.trimOnKeyframe = true;
                this.transcoder.forceSoftwareDecoder = useSoftwareDecoder;
                transcoder = this.transcoder;

            }
            // A fresh flag for each attempt, so a retry does not inherit the previous attempt's
            // request for a fallback.
            final AtomicBoolean fallbackSoftwareRequired = new AtomicBoolean(false);

            // Launch the conversion and wait for completion
            transcoder.callback = new ReverseTranscodeCompletionCallback(this, useSoftwareDecoder, fallbackSoftwareRequired);
            // Same wait pattern as ConvertTask: start and wait run under the task monitor, and a
            // cancelled task skips both.
            synchronized (this) {
                if (!this.cancelled.get()) {
                    transcoder.start();
                    try {
                        this.wait();
                    } catch (InterruptedException ex) {
                        Log.e("VideoConverterService", "runReverse(), ReverseTask is Interrupted! (exception "+ ex.getMessage() + ")");
                        Thread.currentThread().interrupt();
                    }
                }
            }

            if (fallbackSoftwareRequired.get()) {
                // Reverse the video again using software decoder
                this.notifyProgress(Math.min(this.progress + 1, 99));
                runReverse(true);
            }
        }
    }

    // ======================================================================

    public static class StabilizeTask extends ConverterTask
    {
        // Basic
        public final Context context;
        public final ConvertParams request;
        public final IVideoConverterListener listener;
        public final File sourceFile;

        // Internal working
        public boolean running = false;
        public final Object lock = new Object();
        /**
         * Starts at -1 so the notifyProgress(0) sent just before detection passes the strictly
         * increasing filter.
         */
        public int lastProgress = -1;

        // File name
        public long durationMs;
        /**
         * Path in the stabilized folder named after the source, minus its extension, to which the
         * ".stbl" suffixes are appended.
         */
        public String basePath;
        public boolean hasFirstStage = false;
        public boolean hasSecondStage;

        public StabilizerProcessor processor = null;
        public StabilizerDetector detector = null;
        public StabilizerCallback stabilizeCallback;

        /**
         * Paths chosen in doInBackground for each stage: the data file to write first, the data
         * file for a later range, and the existing data file to merge with.
         */
        public String firstStagePath = null;
        public String secondStagePath = null;
        public String mergeSourcePath = null;
        public long secondStageStart;
        public long secondStageEnd;

        // Stage
        public boolean secondStageActive = false;
        /**
         * Set by StabilizerCallback when the second detection pass starts.
         */
        public boolean secondPass = false;
        public static final int INITIAL_STAGE = 0;

        public StabilizeTask(Context context, ConvertParams request, IVideoConverterListener listener)
        {
            this.context = context;
            this.request = request;
            this.listener = listener;
            this.sourceFile = new File(this.request.sourceFilePath);
        }

        // ConverterTask interface
        @Override
        public final void doInBackground() {
            if (this.cancelled.get()) {
                return;
            }
            if (this.sourceFile == null) {
                notifyError(40963);
                return;
            }
            // Drops a detector that is still running so a fresh one is created below.
            interruptWorker();
            synchronized (this.lock) {
                if (this.processor == null) {
                    this.processor = new StabilizerProcessor();
                }
                if (this.detector == null) {
                    this.detector = new StabilizerDetector();
                }
                if (this.processor == null || this.detector == null) {
                    // Allocating the processor or the detector failed.
                    notifyError(40976);
                    return;
                }
                String sourcePath = this.sourceFile.toString();
                Log.v("VideoConverterService$d", "Source file: " + sourcePath);

                // If reading the duration fails, durationMs keeps its old value (0 on a new task),
                // which turns off the end clamp further down.
                readDuration();
                Log.v("VideoConverterService$d", "Source video duration: " + this.durationMs);

                resolveBasePath();
                if (this.basePath == null) {
                    notifyError(40963);
                    return;
                }
                Log.v("VideoConverterService$d", "Stbl name: " + this.basePath);

                long startMs = this.request.startTimeUs;
                long endMs = this.request.endTimeUs;
                // Example: basePath ".../stabilized/clip" gives ".../stabilized/clip.stbl", and
                // the stage files are "clip_1st.stbl" and "clip_2nd.stbl" beside it.
                String resultFilePath = this.basePath + ".stbl";

                // When the processor reports a suitable data file, its frames are logged and the
                // task completes without detecting anything.
                if (StabilizerProcessor.querySuitableDataFile(sourcePath, resultFilePath)) {
                    Log.v("VideoConverterService$d", "Already a suitable data file: " + resultFilePath + ".");
                    readResults(resultFilePath);
                    notifyComplete();
                    return;
                }
                StabilizerProcessor.DataFileInfo dataInfo = this.processor.getDataFileInfo(resultFilePath);
                // An existing data file counts only if it names this exact source path and holds a
                // non-empty range that starts at or after zero.
                boolean validFile = dataInfo.szSourceFileName.equals(sourcePath)
                        && dataInfo.lStartTime >= 0 && dataInfo.lEndTime > dataInfo.lStartTime;
                Log.v("VideoConverterService$d", "DataInfo " + dataInfo.lStartTime + "~" + dataInfo.lEndTime + ", " + (validFile ? "Valid" : "Invalid"));
                String outfilePath = resultFilePath;
                // Without a usable file, the whole requested range is detected into the main
                // ".stbl" file and no merge is set up.
                if (!validFile) {
                    this.hasFirstStage = false;
                    this.hasSecondStage = false;
                    Log.v("VideoConverterService$d", "Single stage " + startMs + "~" + endMs + ", " + outfilePath);
                } else if (startMs >= dataInfo.lStartTime && endMs <= dataInfo.lEndTime) {
                    notifyComplete();
                    return;
                } else if (startMs < dataInfo.lStartTime) {
                    if (endMs <= dataInfo.lEndTime) {
                        // 1st stage only.
                        this.hasFirstStage = true;
                        this.firstStagePath = this.basePath + "_1st.stbl";
                        this.mergeSourcePath = resultFilePath;
                        this.secondStagePath = null;
                        this.hasSecondStage = false;

                        Log.v("VideoConverterService$d", "1st stage " + startMs + "~" + dataInfo.lStartTime + ", " + this.firstStagePath);
                        Log.v("VideoConverterService$d", "With merge " + this.mergeSourcePath);
                        outfilePath = this.firstStagePath;
                        endMs = dataInfo.lStartTime;
                    } else {
                        // 1st and 2nd stage.
                        this.hasSecondStage = true;
                        this.secondStagePath = this.basePath + "_2nd.stbl";
                        this.secondStageStart = dataInfo.lEndTime;
                        this.secondStageEnd = endMs;
                        endMs = dataInfo.lStartTime;

                        this.hasFirstStage = true;
                        this.firstStagePath = this.basePath + "_1st.stbl";
                        this.mergeSourcePath = resultFilePath;

                        Log.v("VideoConverterService$d", "1st stage " + startMs + "~" + endMs + ", " + this.firstStagePath);
                        Log.v("VideoConverterService$d", "2nd stage " + this.secondStageStart + "~" + this.secondStageEnd + ", " + this.secondStagePath);
                        Log.v("VideoConverterService$d", "With merge " + this.mergeSourcePath);
                        outfilePath = this.firstStagePath;
                    }
                } else {
                    // 2nd stage only.
                    this.hasFirstStage = true;
                    this.firstStagePath = null;
                    this.mergeSourcePath = resultFilePath;
                    outfilePath = this.basePath + "_2nd.stbl";
                    this.secondStagePath = outfilePath;
                    this.hasSecondStage = false;

                    Log.v("VideoConverterService$d", "1st stage " + dataInfo.lEndTime + "~" + endMs + ", " + outfilePath);
                    Log.v("VideoConverterService$d", "With merge " + this.mergeSourcePath);
                    startMs = dataInfo.lEndTime;
                }
                // Detect motion over the requested range, padded by half a second on both sides
                this.detector.setFile(sourcePath, outfilePath);
                // Both ends are widened by 500000 microseconds. Example: start 200,000 becomes 0
                // after clamping, and end 9,800,000 with a duration of 10,000,000 becomes
                // 10,300,000, clamped to 10,000,000; an unknown duration of 0 leaves the end
                // unclamped.
                long detectStartMs = startMs - 500000;
                if (detectStartMs < 0) {
                    detectStartMs = 0;
                }
                long detectEndMs = endMs + 500000;
                if (this.durationMs > 0 && detectEndMs > this.durationMs) {
                    detectEndMs = this.durationMs;
                }
                this.detector.setRange(detectStartMs, detectEndMs);
                this.detector.enableExtraCodec(true);
            }
            // Progress 0, the stage flag and the callback are all set before start(), and start()
            // and wait() run under the task monitor as in the other tasks.
            synchronized (this) {
                if (!this.cancelled.get()) {
                    notifyProgress(0);
                    this.secondStageActive = this.hasSecondStage;
                    this.stabilizeCallback = new StabilizerCallback(this);
                    this.detector.setStabilizerCallback(this.stabilizeCallback);
                    this.detector.start();
                    try {
                        this.wait();
                    } catch (InterruptedException ex) {
                        Log.e("VideoConverterService$d", "runStabilize(), StabilizeTask is Interrupted! (exception "+ ex.getMessage() + ")");
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        @Override
        public final void onCancel()
        {
            interruptWorker();
        }

        // Local methods
        public final void interruptWorker()
        {
            // Uses the same lock as the setup in doInBackground. A detector that is still running
            // is interrupted and dropped, so the next run allocates a new one.
            synchronized (this.lock) {
                if (this.detector != null && !this.detector.isInterrupted()) {
                    try {
                        this.detector.interrupt();
                    } catch (Exception ex) {
                    }
                    this.detector = null;
                }
            }
        }

        /**
         * The listener gets 100 and the source path directly, because this task writes only data
         * files.
         */
        public final void notifyComplete()
        {
            final File file = this.sourceFile;
            final IVideoConverterListener listener = this.listener;
            try {
                listener.onProgress(100);  // Ensure going to 100% on UI.
                listener.onComplete(file.toString());
            } catch (RemoteException ex) {
                Log.e("VideoConverterService$d", "Failed to callback complete with path: " + file.toString(), ex);
            }
        }

        public final void notifyError(int code)
        {
            try {
                this.listener.onError(code);
            } catch (RemoteException ex) {
                Log.e("VideoConverterService$d", "Failed to callback error with code: " + code, ex);
            }
        }

        public final void notifyProgress(int progress)
        {
            try {
                if (this.lastProgress < progress) {
                    this.lastProgress = progress;
                    this.listener.onProgress(progress);
                }
            } catch (RemoteException ex) {
                Log.e("VideoConverterService$d", "Failed to callback progress with progress: " + progress, ex);
            }
        }

        /**
         * Reads the container duration in milliseconds and stores it times 1000. A missing or
         * unparsable value is logged and leaves durationMs as it was, and the retriever is
         * released in every case.
         */
        public final void readDuration()
        {
            MediaMetadataRetriever mediaExtractor = null;
            try {
                mediaExtractor = new MediaMetadataRetriever();
                mediaExtractor.setDataSource(this.sourceFile.toString());
                this.durationMs = Long.parseLong(mediaExtractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            } catch (Exception ex) {
                Log.e("IOException", "Exception = " + ex);
            } finally {
                if (mediaExtractor != null) {
                    try {
                        mediaExtractor.release();
                    } catch (Exception ex) {
                    }
                }
            }
        }

        /**
         * Builds basePath under a "stabilized" folder (FileUtil's subfolder of appFolder, or one
         * created in the external files directory) and leaves it null when getSubDir gives none.
         */
        public final void resolveBasePath()
        {
            File file = null;
            if (this.request.appFolder != null && this.request.appFolder.length() > 0) {
                File sourceFile = new File(this.request.sourceFilePath);
                File stabilizedDir = FileUtil.getSubDir(this.request.appFolder, "stabilized");
                if (stabilizedDir != null) {
                    file = new File(stabilizedDir, FileUtil.getFileName(sourceFile));
                }
            } else {
                File exportFolder = this.context.getExternalFilesDir(null);
                File sourceFile = new File(this.request.sourceFilePath);
                File stabilizedDir = new File(exportFolder, "stabilized");
                if (!stabilizedDir.exists()) {
                    stabilizedDir.mkdirs();
                }
                file = new File(stabilizedDir, FileUtil.getFileName(sourceFile));
            }
            if (file == null) {
                return;
            }
            this.basePath = file.toString();
            int extractPointIndex = this.basePath.lastIndexOf('.');
            // The extension is removed only when the last dot comes after the last separator, so
            // "/a/clip.mp4" becomes "/a/clip" while "/a.b/clip" is kept whole.
            if (extractPointIndex > this.basePath.lastIndexOf(File.separatorChar)) {
                this.basePath = this.basePath.substring(0, extractPointIndex);
            }
        }

        /**
         * Opens the data file in the processor and logs each frame's index, time, motion offsets
         * and angle, then closes the file.
         */
        public final void readResults(String filename)
        {
            Log.v("VideoConverterService$d", "verify result: " + filename);
            StabilizerProcessor processor = this.processor;
            processor.initializeProcess(filename);

            // The do-while reads the current result before the first nextFrame call, so the frame
            // that initializeProcess positions on is logged too; null results are skipped.
            do {
                StabilizerProcessor.StabilizationResult result = processor.getCurrentResult();
                if (result != null) {
                    Log.v("VideoConverterService$d", "Frame " + result.nFrameIndex + " (time " + result.lFrameStart + ")"
                            + ", mv (" + result.fOffset_mvx + ", " + result.fOffset_mvy + ")"
                            + ", angle " + result.dOffsetAngle);
                }
            } while (processor.nextFrame());

            processor.uninitializeProcess();
        }
    }
}
