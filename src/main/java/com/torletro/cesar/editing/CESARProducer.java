/*
 * Runs movie production on its own HandlerThread, so startProduction, cancel and stop only post
 * messages and return at once. ProducerMessageCallback handles those messages one at a time on
 * that thread: it wires a new ProductionListener into the manager, sizes the canvas and starts
 * encoding into a hidden temp file next to the target. ProductionListener receives the manager's
 * callbacks, renames the temp file to the target on completion or deletes it on error or
 * cancellation, and forwards events to the caller's MovieProduceListener on the main thread
 * through small notifier runnables. outputFile and tempFile are shared between the handler thread
 * and those callbacks.
 */
package com.torletro.cesar.editing;

import android.os.Handler;
import android.os.HandlerThread;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.media.EncodingFormat;
import com.torletro.cesar.movie.Movie;
import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.cesar.renderengine.RenderEngine;
import com.torletro.cesar.renderengine.ResourceCacheManager;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.produce.profile.Profile;

import java.io.File;
import java.lang.ref.WeakReference;

@SuppressWarnings("WeakerAccess")
public class CESARProducer extends BaseProducer {
    /**
     * Caller-facing callbacks; ProductionListener posts each one to the main thread, and both
     * preparation progress and production progress arrive through onProgress.
     */
    public interface MovieProduceListener {
        void onPrepared();
        void onProgress(int progress);
        void onCompletion();
        void onError(ErrorHandler.ErrorInfo errorInfo);
    }

    /**
     * Immutable bundle of start parameters, carried as the obj of a TYPE_START message to the
     * handler thread.
     */
    public static final class ProduceRequest {
        /**
         * Selects the branch taken at start: VIDEO encodes with the profile's sample rate and
         * channel count, WEBP passes an image/webp format with fixed audio settings.
         */
        public enum OutputType {
            VIDEO("video/avc"),
            WEBP("image/webp");

            OutputType(String type) {}
        }

        public final MovieEdit edit;
        public final Profile profile;
        public final int videoBitRate;
        public final int audioBitRate;
        /**
         * width and height become the edit's canvas size; the encoded size comes from the profile
         * instead.
         */
        public final int width;
        public final int height;
        /**
         * Applied both to manager.cacheEnabled and, when present, to the render engine's cache
         * loadFlag.
         */
        public final boolean useCache;
        public final boolean useHardwareEncoder;
        /**
         * Only the VIDEO branch forwards this; WEBP always passes false.
         */
        public final boolean checkBitRate;
        public final File targetFile;
        public final OutputType outputType;
        public final MovieProduceListener listener;

        public ProduceRequest(MovieEdit edit, Profile profile, int videoBitRate, int audioBitRate, int width, int height, boolean useCache, boolean useHardwareEncoder,
                       File targetFile, MovieProduceListener listener) {
            // Short form: checkBitRate is false and the output type is VIDEO.
            this(edit, profile, videoBitRate, audioBitRate, width, height, useCache, useHardwareEncoder, false, targetFile, ProduceRequest.OutputType.VIDEO, listener);
        }
        public ProduceRequest(MovieEdit edit, Profile profile, int videoBitRate, int audioBitRate, int width, int height, boolean useCache, boolean useHardwareEncoder, boolean checkBitRate,
                       File targetFile, OutputType outputType, MovieProduceListener listener) {
            this.edit = edit;
            this.profile = profile;
            this.videoBitRate = videoBitRate;
            this.audioBitRate = audioBitRate;
            this.width = width;
            this.height = height;
            this.useCache = useCache;
            this.useHardwareEncoder = useHardwareEncoder;
            this.checkBitRate = checkBitRate;
            this.targetFile = targetFile;
            this.outputType = outputType;
            this.listener = listener;
        }
    }

    /**
     * Both are set at each start on the handler thread and read by ProductionListener callbacks,
     * so a later start replaces the files an earlier one would rename or delete.
     */
    public File outputFile;
    public File tempFile;

    /**
     * Bound to the producer thread's looper, so every request is processed in posting order on
     * that one thread.
     */
    public final Handler handler;

    public CESARProducer() {
        super(EditingManager.EditingMode.PRODUCTION);

        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        HandlerThread handlerThread = new HandlerThread("ProducerHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new ProducerMessageCallback());
    }

    /**
     * Order matters: superStop raises stopped and detaches listeners so no more callbacks arrive,
     * then production stops, queued messages are dropped and the looper quits. Static so the
     * message callback can call it with the outer instance.
     */
    public static void release(CESARProducer producer) {
        producer.superStop();
        producer.editingManager.stopProduction();
        producer.handler.removeCallbacksAndMessages(null);
        producer.handler.getLooper().quitSafely();
    }

    /**
     * Pending start and cancel messages are removed, so a queued start cannot begin after stop;
     * the actual release then runs on the handler thread.
     */
    @Override
    public final void stop() {
        // Remove all pending tasks
        handler.removeMessages(Message.TYPE_START);
        handler.removeMessages(Message.TYPE_CANCEL);
        handler.sendMessage(handler.obtainMessage(Message.TYPE_RELEASE));
    }

    /**
     * Fixed choices: no cache, no hardware encoder, checkBitRate false, VIDEO output. Work begins
     * later on the handler thread.
     */
    public final void startProduction(MovieEdit edit, Profile profile, int videoBitRate, int audioBitRate, int width, int height, File targetFile, MovieProduceListener listener) {
        ProduceRequest request = new ProduceRequest(
                edit, profile, videoBitRate, audioBitRate, width, height, false, false, targetFile, listener);
        handler.sendMessage(handler.obtainMessage(Message.TYPE_START, request));
    }

    /**
     * A start still waiting in the queue is dropped and never runs; a production already under way
     * is stopped when TYPE_CANCEL is handled.
     */
    public final void cancel() {
        handler.removeMessages(Message.TYPE_START);
        handler.sendMessage(handler.obtainMessage(Message.TYPE_CANCEL));
    }

    /**
     * Values used as msg.what for the producer handler.
     */
    private static final class Message {
        static final int TYPE_START = 0;
        static final int TYPE_CANCEL = 1;
        static final int TYPE_RELEASE = 2;
    }

    public class ProducerMessageCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(android.os.Message msg) {
            // After stop or release every message is reported unhandled and ignored, including a
            // second release.
            if (stopped)
                return false;

            switch (msg.what) {
                case Message.TYPE_START:
                    ProduceRequest request = (ProduceRequest) msg.obj;
                    // A fresh listener per start, so the once-only error guard resets; it throws
                    // IllegalArgumentException on this thread if the request has no caller
                    // listener.
                    ProductionListener listener = new ProductionListener(request.listener);

                    // Set all listeners
                    EditingManager manager = editingManager;
                    // One object receives prepared, production and error callbacks for this run.
                    manager.preparedListener = listener;
                    manager.productionListener = listener;
                    ErrorHandler.errorListener = listener;
                    ErrorHandler.managerRef = new WeakReference<>(manager);
                    ErrorHandler.errorListener = listener;
                    manager.productionListener = listener;
                    manager.cacheEnabled = request.useCache;

                    RenderEngine renderEngine = manager.renderEngine;
                    // Both links are null-checked, so the cache flag is simply not pushed into the
                    // render engine when either is absent.
                    if (renderEngine != null) {
                        ResourceCacheManager cacheManager = renderEngine.resourceCacheManager;
                        if (cacheManager != null)
                            cacheManager.loadFlag = request.useCache;
                    }

                    // Written into the edit before toMovie below, so the built movie uses the
                    // requested canvas size.
                    request.edit.canvasWidth = request.width;
                    request.edit.canvasHeight = request.height;

                    outputFile = request.targetFile;
                    // Hidden sibling of the target in the same directory, for example /x/out.mp4
                    // gives /x/.out.mp4, so onCompletion's rename stays inside one directory.
                    tempFile = new File(outputFile.getParentFile(), "." + request.targetFile.getName());

                    if (request.outputType == ProduceRequest.OutputType.VIDEO) {
                        Movie movie = request.edit.toMovie();
                        int profileWidth = request.profile.getWidth();
                        int profileHeight = request.profile.getHeight();
                        int sampleRate = request.profile.getSampleRate();
                        int channelCount = request.profile.getChannelCount();
                        String tempPath = tempFile.getAbsolutePath();
                        // In any other mode the request is only logged and the message still
                        // counts as handled.
                        if (manager.mode != EditingManager.EditingMode.PRODUCTION) {
                            manager.logError("startProduction Error, wrong mode!!!");
                        } else {
                            manager.logVerbose("startProduction, checkBitRate %b", request.checkBitRate);
                            // Parsing and starting happen together under the manager's lock; if
                            // parsing fails the handler returns at once, no production starts and
                            // no caller callback comes from here.
                            synchronized (manager.lock) {
                                if (!manager.parseAndSetMovie(movie))
                                    return true;
                                // These two flags are set only on the VIDEO path.
                                manager.productionStarted = true;
                                manager.productionActive = true;
                                // Output size comes from the profile, not the request: a 1080x1920
                                // canvas with a 720x1280 profile encodes at 720x1280.
                                manager.startInitialProduction(new EncodingFormat(
                                        profileWidth, profileHeight,
                                        request.videoBitRate, request.audioBitRate,
                                        sampleRate, channelCount,
                                        tempPath, request.useHardwareEncoder),
                                        request.checkBitRate);
                            }
                            manager.logVerbose("startProduction END");
                        }
                    } else if (request.outputType == ProduceRequest.OutputType.WEBP) {
                        Movie movie = request.edit.toMovie();
                        int profileWidth = request.profile.getWidth();
                        int profileHeight = request.profile.getHeight();
                        String tempPath = tempFile.getAbsolutePath();
                        if (manager.mode != EditingManager.EditingMode.PRODUCTION) {
                            manager.logError("startProductionWebP Error, wrong mode!!!");
                        } else {
                            manager.logVerbose("startProductionWebP");
                            synchronized (manager.lock) {
                                if (!manager.parseAndSetMovie(movie))
                                    return true;
                                // WEBP format: audio bit rate 0, a null argument, fixed 48000 Hz
                                // and 2 channels, hardware encoder off and checkBitRate false.
                                manager.startInitialProduction(new EncodingFormat("image/webp", profileWidth, profileHeight,
                                        request.videoBitRate, 0, null, 48000, 2, tempPath, false), false);
                            }
                            manager.logVerbose("startProductionWebP END");
                        }
                    }
                    break;

                case Message.TYPE_CANCEL:
                    // The temp file is removed later, when the manager reports cancellation
                    // through onCancellationDone.
                    editingManager.stopProduction();
                    break;

                case Message.TYPE_RELEASE:
                    // Returns false because release has already quit this handler's looper.
                    release(CESARProducer.this);
                    return false;

                default:
                    return false;
            }

            return true;
        }
    }

    /**
     * Runs on whatever thread the manager calls back on; file work happens there, while caller
     * notifications are posted to the main thread.
     */
    public class ProductionListener implements EditingManager.OnPreparedListener, EditingManager.OnProductionListener,
            EditingManager.OnCompletionListener, EditingManager.OnErrorListener, EditingManager.OnCancellationListener {
        public final MovieProduceListener listener;

        /**
         * Makes onError act only once per run: a second error returns false without another toast,
         * stop, delete or notification.
         */
        public boolean errorReported = false;

        public ProductionListener(MovieProduceListener listener) {
            if (listener == null)
                throw new IllegalArgumentException();

            this.listener = listener;
        }

        /**
         * Preparation without a progress value is ignored.
         */
        @Override
        public final void onPreparing(EditingManager manager, Movie movie, int progress) {

        }

        @Override
        public final void onPrepared(EditingManager manager, Movie movie) {
            App.runOnMainThread(new PreparedNotifier(this));
        }

        @Override
        public final boolean onPreparingProgressChanged(EditingManager manager, Movie movie, int progress) {
            App.runOnMainThread(new PreparingProgressNotifier(this, progress));
            return false;
        }

        @Override
        public final boolean onProgressChanged(EditingManager manager, Movie movie, int progress) {
            // Both progress callbacks return false after posting the value to the caller.
            App.runOnMainThread(new ProgressNotifier(this, progress));
            return false;
        }

        @Override
        public final void onCompletion(EditingManager manager, Movie movie) {
            // The target name appears only once encoding has finished; until then output lives
            // only in the hidden temp file.
            if (tempFile != null && tempFile.exists())
                tempFile.renameTo(outputFile);

            App.runOnMainThread(new CompletionNotifier(this));
        }

        @Override
        public final boolean onError(EditingManager manager, ErrorHandler.ErrorInfo errorInfo) {
            if (errorReported)
                return false;
            errorReported = true;
            // The toast is shown here in addition to the caller's own onError.
            showMediaError(errorInfo.type.code);
            editingManager.stopProduction();
            if (tempFile != null && tempFile.exists())
                tempFile.delete();
            App.runOnMainThread(new ErrorNotifier(this, errorInfo));
            return false;
        }

        @Override
        public final void onCheckMemoryUsage(EditingManager mgr) {}

        /**
         * Removes the partial output; MovieProduceListener has no cancellation method, so the
         * caller receives no notification.
         */
        @Override
        public final void onCancellationDone(EditingManager manager, Movie movie) {
            if (tempFile != null && tempFile.exists())
                tempFile.delete();
        }
    }

    // Runs the base stop without posting another release message
    private void superStop() {
        super.stop();
    }
}
