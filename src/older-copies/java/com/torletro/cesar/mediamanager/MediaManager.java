/*
 * Registers media sources as slots in a SparseArray and returns an integer ID that callers use for
 * every later call. The sources are audio and video streams, single images or image lists,
 * drawables, color patterns, particle effects and motion graphics. Each operation looks up the ID
 * and dispatches on the slot's runtime type with instanceof, so callers never handle slot objects
 * directly. The intended order is add, then prepare (with a sink for stream and image-like slots,
 * without one for particles and motion graphics), then repeated requestFrame or nextSample calls,
 * and finally remove or release. Sample reads can also run on a shared pool through
 * nextSampleAsync, and release shuts that pool down before freeing every slot.
 */
package com.torletro.cesar.mediamanager;

import android.content.Context;
import android.media.MediaFormat;
import android.util.SparseArray;

import com.torletro.cesar.media.MediaType;
import com.torletro.cesar.media.MediaSinkBase;
import com.torletro.cesar.movie.ColorPattern;
import com.torletro.cesar.movie.MediaMotionGraphics;
import com.torletro.cesar.movie.MediaParticle;
import com.torletro.cesar.util.CLThreadPoolExecutor;
import com.torletro.cesar.util.FrameRequestOptions;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Owns media slots keyed by integer IDs and routes each call to the slot type that supports it;
 * unknown IDs give defaults or exceptions depending on the method.
 */
public class MediaManager
{
    public MediaManager(final Context context)
    {
        // The context is stored only so it can be passed to each drawable slot in addDrawable.
        mContext = context;
        // The pool's queue is a SynchronousQueue, so a task is rejected only if no thread can take
        // it; DiscardPolicy then drops it silently and the returned Future never completes.
        mExecutorPool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }


    public int addAudio(
            final String path,
            final long markIn,
            final long markOut,
            final boolean callSafeSeekMode) throws IOException
    {
        // Audio is always enabled here through a fresh AtomicBoolean set to true. If the stream
        // constructor throws IOException, the ID counter is not touched and nothing is stored,
        // because the ID is drawn only after construction succeeds.
        MediaSlotStream slot = new MediaSlotStream(path, markIn, markOut, MediaType.AUDIO, new AtomicBoolean(true), callSafeSeekMode);
        // IDs come from a static counter, so they are unique across all instances, start at 1 and
        // are never reused after removal.
        int slotID = sMaxSlotID.getAndIncrement();
        // append is cheapest when keys grow, which the ever-rising IDs ensure.
        mMediaSlots.append(slotID, slot);

        return slotID;
    }


    public int addColorPattern(final ColorPattern colorPattern, final int maxSize)
    {
        // As in every add method, the slot is built first and the ID is taken afterwards, so a
        // constructor failure never leaves a gap in the map.
        ColorPatternLoader slot = new ColorPatternLoader(colorPattern, maxSize);
        int slotID = sMaxSlotID.getAndIncrement();
        mMediaSlots.append(slotID, slot);

        return slotID;
    }


    public int addDrawable(final String path, final int type)
    {
        // The manager's context goes to the drawable slot together with the path and type.
        MediaSlotDrawable slot = new MediaSlotDrawable(mContext, path, type);
        int slotID = sMaxSlotID.getAndIncrement();
        mMediaSlots.append(slotID, slot);

        return slotID;
    }


    public int addImage(final String path, final int type, final boolean callSafeSeekMode)
    {
        // Single-path image slot; the list overload below adds a duration for a sequence of paths.
        MediaSlotImage slot = new MediaSlotImage(path, type, callSafeSeekMode);
        int slotID = sMaxSlotID.getAndIncrement();
        mMediaSlots.append(slotID, slot);

        return slotID;
    }


    public int addImage(final List<String> paths, final int type, final long duration, final boolean callSafeSeekMode)
    {
        // The paths, type and duration are passed to the slot unchanged.
        MediaSlotImage slot = new MediaSlotImage(paths, type, duration, callSafeSeekMode);
        int slotID = sMaxSlotID.getAndIncrement();
        mMediaSlots.append(slotID, slot);

        return slotID;
    }


    public int addMotionGraphics(final MediaMotionGraphics graphics, final long frameRate)
    {
        // frameRate is passed to the slot as given.
        MediaSlotMotionGraphics slot = new MediaSlotMotionGraphics(graphics, frameRate);
        int slotID = sMaxSlotID.getAndIncrement();
        mMediaSlots.append(slotID, slot);

        return slotID;
    }


    public int addParticle(final MediaParticle particle, final long duration, final int type)
    {
        // The particle, its duration and type are passed to the slot unchanged.
        MediaSlotParticle slot = new MediaSlotParticle(particle, duration, type);
        int slotID = sMaxSlotID.getAndIncrement();
        mMediaSlots.append(slotID, slot);

        return slotID;
    }


    /**
     * Templates are not supported here; always returns -1, which is never a valid slot ID.
     */
    public int addTemplate(final String templatePath)
    {
        return -1;
    }


    public int addVideo(
            final String path,
            final long markIn,
            final long markOut,
            final AtomicBoolean enableAudio,
            final boolean callSafeSeekMode,
            final double rate) throws IOException
    {
        // enableAudio is the caller's own AtomicBoolean object rather than a copied boolean, so
        // the caller and the slot hold the same flag. rate is passed through to the stream.
        MediaSlotStream slot = new MediaSlotStream(path, markIn, markOut, MediaType.VIDEO, enableAudio, callSafeSeekMode, rate);
        int slotID = sMaxSlotID.getAndIncrement();
        mMediaSlots.append(slotID, slot);

        return slotID;
    }


    /**
     * Returns 0 for an unknown slot or one that is not a stream.
     */
    public int getAudioBitDepth(final int slotID)
    {
        int bitDepth = 0;
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotStream)
            bitDepth = ((MediaSlotStream)mediaSlot).getAudioBitDepth();

        return bitDepth;
    }


    public int getBytesPerSample(final int slotID)
    {
        // Same defaulting as getAudioBitDepth: 0 for an unknown ID or a slot that is not a stream.
        int bytesPerSample = 0;
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotStream)
            bytesPerSample = ((MediaSlotStream)mediaSlot).getBytesPerSample();

        return bytesPerSample;
    }


    public MediaFormat getFormat(final int slotID)
    {
        // Stays null unless the ID names a stream slot.
        MediaFormat mediaFormat = null;
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotStream)
            mediaFormat = ((MediaSlotStream)mediaSlot).getFormat();

        return mediaFormat;
    }


    public MediaFormat getOutputFormat(final int slotID)
    {
        // Also null for unknown or non-stream slots; only the stream slot decides what its output
        // format is.
        MediaFormat mediaFormat = null;
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotStream)
            mediaFormat = ((MediaSlotStream)mediaSlot).getOutputFormat();

        return mediaFormat;
    }


    /**
     * Returns null rather than throwing for a slot that is not a stream.
     */
    public MediaSinkBase getSink(final int slotID) throws InvalidParameterException
    {
        MediaSinkBase sampleSink = null;
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotStream)
            sampleSink = ((MediaSlotStream)mediaSlot).getSink();

        return sampleSink;
    }


    public boolean nextSample(final int slotID) throws IOException
    {
        // Unlike prepare, this works for any slot type because nextSample is called through the
        // base MediaSlot. An unknown ID gives false instead of an exception.
        boolean success = false;
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot != null)
            success = mediaSlot.nextSample();

        return success;
    }


    /**
     * Returns null for an unknown slot; the callable runs on the pool, so slot state may be
     * touched from another thread.
     */
    public Future<Boolean> nextSampleAsync(final int slotID)
    {
        Future<Boolean> future = null;
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot != null)
            future = mExecutorPool.submit(mediaSlot.getNextSampleCallable());

        return future;
    }


    /**
     * Only particle and motion-graphics slots can be prepared without a sink; anything else,
     * including an unknown ID, throws.
     */
    public void prepare(final int slotID) throws InvalidParameterException
    {
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotParticle)
            ((MediaSlotParticle)mediaSlot).prepare();
        else if (mediaSlot instanceof MediaSlotMotionGraphics)
            ((MediaSlotMotionGraphics)mediaSlot).prepare();
        else
            throw new InvalidParameterException("The specified slotID is not a stream slot.");
    }


    public void prepare(
            final int slotID,
            final MediaSinkBase mediaSink,
            final Runnable allFrameSentCallback) throws IOException, InvalidParameterException
    {
        // Only stream slots accept a sample sink. An unknown ID yields null from the lookup, fails
        // the instanceof test and throws just like a wrong type.
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotStream)
            ((MediaSlotStream)mediaSlot).addSink(mediaSink, allFrameSentCallback);
        else
            throw new InvalidParameterException("The specified slotID is not a stream slot.");
    }


    public void prepare(final int slotID, final ImageSink imageSink) throws IOException, InvalidParameterException
    {
        // Image, color-pattern and drawable slots all accept an ImageSink; any other type, or an
        // unknown ID, throws.
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotImage)
            ((MediaSlotImage)mediaSlot).addSink(imageSink);
        else if (mediaSlot instanceof ColorPatternLoader)
            ((ColorPatternLoader)mediaSlot).addSink(imageSink);
        else if (mediaSlot instanceof MediaSlotDrawable)
            ((MediaSlotDrawable)mediaSlot).addSink(imageSink);
        else
            throw new InvalidParameterException("The specified slotID is not a image slot.");
    }


    /**
     * The pool is interrupted and its running sample tasks are awaited before the slots are
     * released.
     */
    public synchronized void release()
    {
        mExecutorPool.shutdownNow();
        try
        {
            // A wait of Long.MAX_VALUE nanoseconds blocks until every pool task has ended, so
            // removeAll does not release slots that a sample task is still reading.
            mExecutorPool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        }
        catch (InterruptedException e)
        {
            // If the wait is interrupted, the interrupt flag is restored and the slots are
            // released anyway, even though pool tasks may still be running.
            Thread.currentThread().interrupt();
        }
        removeAll();
    }


    public synchronized void remove(final int slotID)
    {
        // Unknown or already removed IDs are ignored. A removed ID is never handed out again
        // because the counter only rises.
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot != null)
        {
            // The slot is released before its entry is deleted, so it is never left in the map
            // after being released.
            mediaSlot.release();
            mMediaSlots.delete(slotID);
        }
    }


    /**
     * opt must be non-null for every slot type; an unknown ID returns false.
     */
    public boolean requestFrame(final int slotID, final FrameRequestOptions opt) throws IOException
    {
        // Stream slots receive the whole options object; image, particle and motion-graphics slots
        // receive only opt.beginUs. For example, an image slot asked with beginUs 2000000 sees
        // just 2000000. An unknown ID matches no branch and returns false.
        boolean result = false;
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotStream)
            result = ((MediaSlotStream)mediaSlot).requestFrame(opt);
        else if (mediaSlot instanceof MediaSlotImage)
            result = ((MediaSlotImage)mediaSlot).requestFrame(opt.beginUs);
        else if (mediaSlot instanceof MediaSlotParticle)
            result = ((MediaSlotParticle)mediaSlot).requestFrame(opt.beginUs);
        else if (mediaSlot instanceof MediaSlotMotionGraphics)
            result = ((MediaSlotMotionGraphics)mediaSlot).requestFrame(opt.beginUs);
        else if (mediaSlot instanceof ColorPatternLoader)
            result = ((ColorPatternLoader)mediaSlot).nextSample(); // No time-varying info; only redrawn when its attributes change.

        return result;
    }


    public void seekToAudioSample(final int slotID, final long audioSample) throws UnsupportedOperationException, UnknownError, IOException
    {
        // Unknown IDs and non-stream slots are ignored silently; no exception is raised for them
        // here.
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotStream)
            ((MediaSlotStream)mediaSlot).seekToAudioSample(audioSample);
    }


    public void updateMediaSlot(final int slotID, final long markIn, final long markOut)
    {
        // Mark points exist only on stream slots, so the call does nothing for any other type or
        // for an unknown ID.
        MediaSlot mediaSlot = mMediaSlots.get(slotID);

        if (mediaSlot instanceof MediaSlotStream)
            ((MediaSlotStream)mediaSlot).updateMarkInOut(markIn, markOut);
    }


    /**
     * Releases every slot, then empties the map so later lookups find nothing.
     */
    private synchronized void removeAll()
    {
        // The size is read once before the loop; valueAt walks the entries by index in ascending
        // key order.
        final int slotNo = mMediaSlots.size();

        for (int i = 0; i < slotNo; ++i)
        {
            MediaSlot mediaSlot = mMediaSlots.valueAt(i);
            if (mediaSlot != null)
                mediaSlot.release();
        }

        // Clearing after the loop lets the loop index stay valid while slots are released.
        mMediaSlots.clear();
    }

    /**
     * Shared by every instance. getAndIncrement returns the current value and then adds one, so
     * the first add anywhere gets 1, the next gets 2, and so on.
     */
    private static final AtomicInteger               sMaxSlotID    = new AtomicInteger(1);
    private final Context                            mContext;
    /**
     * Only remove, release and removeAll hold the instance lock; the add and lookup methods read
     * and write this map without it.
     */
    private final SparseArray<MediaSlot>             mMediaSlots   = new SparseArray<MediaSlot>();
    /**
     * Created with zero core threads, a maximum of Integer.MAX_VALUE threads, a 60-second idle
     * keep-alive and a hand-off queue that holds no tasks.
     */
    private final CLThreadPoolExecutor               mExecutorPool =
                                                                           new CLThreadPoolExecutor(0, Integer.MAX_VALUE,
                                                                                       60,
                                                                                       TimeUnit.SECONDS,
                                                                                       new SynchronousQueue<Runnable>());

    // ====================================================================================
    // Debug
    // ====================================================================================

    private static final String  TAG       = "MediaManager";
    private static final boolean DEBUG_LOG = false;

    private String tagString()
    {
        // Builds a log prefix from the tag and this instance's hash code, such as
        // "MediaManager[12345] ", so log lines from different managers can be told apart.
        return TAG + "[" + hashCode() + "] ";
    }


    private void debugLog(String format, Object... args)
    {
    }

}
