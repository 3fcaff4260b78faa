/*
 * Loads external subtitle files and exposes their tracks to a media player. addTimedTextSource
 * opens a file and picks a charset from its byte order mark, from the given charset, or from the
 * default locale. It then hands the open descriptor to the subclass hook onAddTimedTextSource,
 * which appends one TimedTextTrackInfo per track to the shared mInfoList. create picks a subclass:
 * VideoOverlayAdapter forwards parsing and selection to a renderer, while the deprecated Player
 * parses cues itself and drives two timers that push the text of active cues to a listener. Loads
 * can run as AsyncTasks, and an optional listener fires when the last pending load finishes.
 */
package com.torletro.media;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.torletro.media.utility.Charsets;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply onAddTimedTextSource and selectTimedTextTrack, and must append to mInfoList in
 * the same order in which their tracks are later addressed by index.
 */
public abstract class CLTimedTextDriver {
    private static final String TAG = "CLTimedTextDriver";
    /**
     * MEDIA_TRACK_TYPE_TIMEDTEXT
     */
    public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

    /**
     * Subclasses append here while holding their own lock. mInfoListRO is an unmodifiable view of
     * this same list, so callers of getTimedTextTrackInfo see later additions without asking
     * again.
     */
    protected final List<TimedTextTrackInfo> mInfoList = new ArrayList<TimedTextTrackInfo>();
    private final List<TimedTextTrackInfo> mInfoListRO =
            Collections.unmodifiableList(mInfoList);
    protected final ICLPlayer mPlayer;

    /**
     * Creates a driver that renders through the given renderer, or a legacy
     * listener-based player when no renderer is given.
     */
    @SuppressWarnings("deprecation")
    static CLTimedTextDriver create(ICLPlayer player, CLTimedTextRenderer renderer) {
        // A null renderer selects the listener-driven Player; any other renderer selects
        // VideoOverlayAdapter.
        return renderer != null ? new VideoOverlayAdapter(player, renderer) : new Player(player);
    }

    protected CLTimedTextDriver(ICLPlayer player) {
        this.mPlayer = player;
    }

    protected abstract void onAddTimedTextSource(FileDescriptor fd,
                                                 File fallbackFile,
                                                 Charset fallbackCharset);

    /**
     * Subclasses override this and call it last, after stopping their own work.
     */
    public synchronized void release() {
        mInfoList.clear();
    }

    interface OnTimedTextLoadedListener {
        void onTimedTextLoaded();
    }
    private OnTimedTextLoadedListener mOnTimedTextLoadedListener;
    void setOnTimedTextLoadedListener(OnTimedTextLoadedListener listener) {
        this.mOnTimedTextLoadedListener = listener;
    }
    /**
     * Holds each task from onPreExecute until onPostExecute, so isLoading is true while any
     * started load has not finished.
     */
    private final List<LoadTimedTextTask> mLoadingTasks = new ArrayList<LoadTimedTextTask>();
    boolean isLoading() {
        return !mLoadingTasks.isEmpty();
    }

    private class LoadTimedTextTask extends AsyncTask<Void, Void, Boolean> {

        private final File          mFile;
        private final Charset       mCharset;

        private LoadTimedTextTask(final File file, final Charset charset) {
            this.mFile = file;
            this.mCharset = charset;
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            try {
                addTimedTextSource(mFile, mCharset);
            } catch (Throwable e) {
                Log.e(TAG, "addTimedTextSource", e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            mLoadingTasks.add(this);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mLoadingTasks.remove(this);
            // The listener fires only when the list becomes empty: two overlapping loads give one
            // callback, after the later one ends.
            if (mLoadingTasks.isEmpty()) {
                Log.d(TAG, "All timed text loaded!");
                if (mOnTimedTextLoadedListener != null) {
                    mOnTimedTextLoadedListener.onTimedTextLoaded();
                }
            }
        }
    }

    /**
     * Adds a timed text source in the background.
     * @warning This method must be called from a thread with a looper, e.g. the UI thread.
     */
    private final void addTimedTextSourceAsync(File file, Charset charset) {
        // Throws before any task is created, so mLoadingTasks and isLoading are unaffected by the
        // failed call.
        if (Looper.myLooper() == null)
            throw new IllegalStateException(
                "Calling addTimedTextSourceAsync() from a thread without a looper is not allowed! " +
                "Please call addTimedTextSource() from UI thread.");
        new LoadTimedTextTask(file, charset).execute();
    }

    /**
     * Adds an external timed text source file. A byte order mark, if present,
     * overrides the given charset; without one and without a charset the
     * charset of the default locale is used.
     *
     * @param file the file path of external timed text source file
     * @param charset
     *          The character set of the timed text source file to be added
     * @throws IllegalArgumentException
     * @throws IOException
     *         The file does not exist, is too small or cannot be read.
     * @throws IllegalStateException
     */
    final void addTimedTextSource(File file, Charset charset)
            throws IOException, IllegalArgumentException, IllegalStateException {
        final String path = file.getPath();
        Charset resultCharset = charset;
        // A missing file fails with its path as the message before anything is opened.
        if (!file.exists())
            throw new IOException(path);
        final RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            // Three bytes are read because the UTF-8 byte order mark is three bytes long, while
            // the UTF-16 marks are two.
            final byte buf[] = new byte[3];
            final int bytesRead = raf.read(buf);
            // Any count other than 3, including -1 for an empty file, ends in the too-small
            // IOException, so files of 0 to 2 bytes are always rejected.
            if (bytesRead == 3) {
                if (buf[0] == (byte)0xFF && buf[1] == (byte)0xFE) {
                    resultCharset = Charset.forName("UTF-16LE");
                    // Reading left the position at 3; seeking back to 2 leaves it just past the
                    // two-byte mark, so the third byte, which is already text, is not skipped.
                    raf.seek(2 /* Skip the 2-byte BOM */);
                    Log.d(TAG, "UTF-16LE");
                } else if (buf[0] == (byte)0xFE && buf[1] == (byte)0xFF) {
                    resultCharset = Charset.forName("UTF-16BE");
                    raf.seek(2 /* Skip the 2-byte BOM */);
                    Log.d(TAG, "UTF-16BE");
                } else if (buf[0] == (byte)0xEF && buf[1] == (byte)0xBB && buf[2] == (byte)0xBF) {
                    // No seek is needed: position 3 is already just past the three-byte UTF-8
                    // mark.
                    resultCharset = Charset.forName("UTF-8");
                    Log.d(TAG, "UTF-8");
                } else {
                    // Without a mark, the file is rewound so the parser sees every byte, and the
                    // caller's charset is kept even if it is null.
                    raf.seek(0);
                    Log.d(TAG, "Preset codepage!");
                }
            } else {
                throw new IOException("File is too small to be a valid subtitle file. " + path);
            }

            // Null here only when there was no mark and the caller passed null. Any error from the
            // locale lookup falls back to UTF-8.
            if (resultCharset == null)
                try {
                    resultCharset = Charsets.forLocale(Locale.getDefault());
                    Log.d(TAG, "Using system charset: " + resultCharset);
                }
                catch (Throwable e) {
                    resultCharset = Charset.forName("UTF-8");
                    Log.d(TAG, "Cannot determine the charset, default to UTF-8");
                }

            // The descriptor belongs to raf and is closed in the finally block, so the hook must
            // finish reading before it returns. Its position is just past any byte order mark.
            onAddTimedTextSource(raf.getFD(), file, resultCharset);
        } finally {
            raf.close();
        }
    }

    final void addTimedTextSource(File file, Charset charset, boolean async)
            throws IOException, IllegalArgumentException, IllegalStateException {
        // The async path reports failures only in the log, while the sync path throws them to the
        // caller.
        if (async)
            addTimedTextSourceAsync(file, charset);
        else
            addTimedTextSource(file, charset);
    }

    /**
     * @param index the index of the timed text track as collected in
     *              {@link #getTimedTextTrackInfo()}
     */
    public abstract void selectTimedTextTrack(final int index, boolean activate);

    /**
     * Describes one track. Every field is fixed except mSelected, which only the enclosing driver
     * classes change.
     */
    public static class TimedTextTrackInfo {
        private final String        mPath;
        private final String        mLanguage;
        private final int           mTrackType;
        private final String        mMIMEType;
        private boolean             mSelected;

        TimedTextTrackInfo(String path, String language, int type, String mime) {
            this.mLanguage = language;
            this.mTrackType = type;
            this.mMIMEType = mime;
            this.mPath = path;
        }

        public TimedTextTrackInfo(String path, String language, String mime) {
            this(path, language, MEDIA_TRACK_TYPE_TIMEDTEXT, mime);
        }

        public String getFilePath() {
            return mPath;
        }

        public String getLanguage() {
            return mLanguage;
        }

        public String getMIMEType() {
            return mMIMEType;
        }

        public int getTrackType() {
            return mTrackType;
        }

        public boolean isSelected() {
            return mSelected;
        }
    } // class TimedTextTrackInfo

    /**
     * Get the timed text track information
     *
     * @return An unmodifiable list of timed text track information.
     *         Its size is the number of total of timed text sources.
     *         Each item index corresponds to the index parameter in
     *         {@link #selectTimedTextTrack(int, boolean)}.
     */
    public List<TimedTextTrackInfo> getTimedTextTrackInfo() {
        return mInfoListRO;
    }

    /**
     * @deprecated Listener to receive the timed text during the playback.
     */
    @Deprecated
    public static interface OnTimedTextListener {
        @Deprecated
        void onTimedText(final CLTimedText text);
    } // interface OnTimedTextListener

    /** @deprecated Just an alias interface of {@link CLTimedTextDriver.OnTimedTextListener} */
    @Deprecated
    public static interface AsyncOnTimedTextListener extends OnTimedTextListener { }

    /** @deprecated */
    @Deprecated
    interface TimedTextPlayer {
        void start(final int currentTime);
        void reset();
        void setState(boolean state);
        void setOnTimedTextListener(final AsyncOnTimedTextListener l);
        /** @deprecated Just an alias method of {@link #setOnTimedTextListener} */
        @Deprecated
        void setOnTimedTextListener(final OnTimedTextListener l);
    }

    /** @deprecated */
    @Deprecated
    public TimedTextPlayer asPlayer() {
        // Only Player implements TimedTextPlayer, so a VideoOverlayAdapter yields null.
        return this instanceof TimedTextPlayer ? (TimedTextPlayer)this : null;
    }

    /** @deprecated Supports the deprecated OnTimedTextListener APIs */
    @Deprecated
    private static class Player extends CLTimedTextDriver implements TimedTextPlayer {
        /**
         * Entries are appended together with the mInfoList entries, so index i names the same
         * track in both lists. mActiveTrack indexes both.
         */
        private final List<TimedTextSource> mSources = new ArrayList<TimedTextSource>();
        /**
         * mStartTimer schedules the next cue check and mEndTimer schedules cue removals. Both are
         * replaced together in start and set to null in reset.
         */
        private Timer                   mStartTimer;
        private Timer                   mEndTimer;
        private boolean                 mIsPlaying;
        private OnTimedTextListener     mListener;
        private Handler                 mHandler;
        private int                     mActiveTrack;

        Player(ICLPlayer player) {
            super(player);
        }

        @Override
        protected void onAddTimedTextSource(final FileDescriptor fd,
                                            final File fallbackFile,
                                            final Charset fallbackCharset)
        {
            final List<TimedTextSource> sources =
                    TimedTextSource.readTracks(fd, fallbackFile, fallbackCharset);
            // An empty parse result is an error here. On the async path it is only logged.
            if (sources.size() <= 0)
                throw new IllegalArgumentException("Unsupported file: " + fallbackFile.getPath());
            synchronized (this) {
                for(TimedTextSource source : sources) {
                    mSources.add(source);
                    mInfoList.add(new TimedTextTrackInfo(fallbackFile.getPath(),
                                                         source.getLanguage(),
                                                         source.getContentType()));
                }
                // After every load, the entry at mActiveTrack is marked selected. With
                // mActiveTrack at its initial 0, the first track of the first file becomes
                // selected.
                mInfoList.get(mActiveTrack).mSelected = true;
            }
        }

        @Override
        public synchronized void start(final int currentTime) {
            // With no sources loaded, nothing is shown or scheduled.
            if (mSources.isEmpty())
                return;
            // Clearing first means the listener receives an empty text, wiping whatever was
            // displayed before.
            activeSub.clear();
            showActiveSubtitle(mActiveTrack);
            // Timers are created only while playing and when a later cue exists. Example: position
            // 1000 and next cue at 4000 give a start delay of 3000 ms.
            if (mSources.get(mActiveTrack).getNextSubtitle(currentTime) != null && mIsPlaying) {
                int startDelay =
                        mSources.get(mActiveTrack).getNextSubtitle(currentTime).getStartTimeMS() -
                        currentTime;
                // A cancelled java.util.Timer cannot accept new tasks, so both timers are
                // cancelled and replaced rather than reused.
                if (mStartTimer != null)
                    mStartTimer.cancel();
                if (mEndTimer != null)
                    mEndTimer.cancel();
                mStartTimer = new Timer();
                mEndTimer = new Timer();
                // Only the start timer gets a task here. The end timer is given tasks by
                // handleTimedTextStart once a cue is actually shown.
                mStartTimer.schedule(new TimedTextStart(currentTime, mActiveTrack), startDelay);
            }
        }

        @Override
        public synchronized void reset() {
            if (mStartTimer != null) {
                mStartTimer.cancel();
            }
            if (mEndTimer != null) {
                mEndTimer.cancel();
            }
            // Nulling the timers makes any task already running in handleTimedTextStart return
            // early instead of rescheduling.
            mStartTimer = null;
            mEndTimer = null;
            activeSub.clear();

            showActiveSubtitle(mActiveTrack);
        }

        @Override
        public synchronized void release() {
            if (mHandler != null) {
                // Drops queued texts so no stale subtitle is delivered after release.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }

            // Returns to track 0 in a stopped state. The timers are cancelled, and the source and
            // track lists are emptied.
            mActiveTrack = 0;
            mIsPlaying = false;
            if (mStartTimer != null) {
                mStartTimer.cancel();
            }
            if (mEndTimer != null) {
                mEndTimer.cancel();
            }

            mSources.clear();
            super.release();
        }

        @Override
        public void selectTimedTextTrack(final int index, boolean activate) {
            // reset stops cues of the old track and clears the display before the old entry is
            // deselected.
            reset();
            mInfoList.get(mActiveTrack).mSelected = false;
            // Deactivating keeps mActiveTrack but clears mIsPlaying, so a later start shows
            // nothing new until playing is set again.
            if (activate) {
                mIsPlaying = true;
                mActiveTrack = index;
                mInfoList.get(mActiveTrack).mSelected = true;
                start(mPlayer.getCurrentPosition());
            } else {
                mIsPlaying = false;
            }
        }

        @Override
        public void setState(boolean state) {
            // Only flips the flag. It takes effect at the next start call or at the next check in
            // handleTimedTextStart.
            mIsPlaying = state;
        }

        private synchronized void handleTimedTextStart(final int currentTime, final int track) {
            // After reset or when not playing, a firing task ends here without scheduling anything
            // further.
            if (mStartTimer == null || mEndTimer == null || mIsPlaying == false) {
                return;
            }

            // The player's real position is used rather than the time the task was scheduled for,
            // so timer drift does not shift which cue is chosen.
            int activeTime = mPlayer.getCurrentPosition();
            TimedTextSource.TimedTextCue activeSubTitle =
                    mSources.get(track).getNearestSubtitle(activeTime);
            // The cue is shown only if the position lies in its half-open range. Example: cue
            // 4000–6000 at position 4010 is shown.
            if (activeTime >= activeSubTitle.getStartTimeMS() &&
                activeTime < activeSubTitle.getEndTimeMS()) {
                activeSub.add(activeSubTitle);
                showActiveSubtitle(track);
                // The removal delay is the full cue length, 2000 ms for a cue from 4000 to 6000,
                // measured from the moment it is shown.
                int endTime = activeSubTitle.getEndTimeMS() - activeSubTitle.getStartTimeMS();
                mEndTimer.schedule(new TimedTextEnd(track, activeSubTitle), endTime);
                if (mSources.get(track).getNextSubtitle(activeTime) != null) {
                    int startDelay =
                            mSources.get(track).getNextSubtitle(activeTime).getStartTimeMS() -
                            activeTime;
                    // A zero delay means the next cue is the one now showing, so the lookup is
                    // retried 1 ms later to find the following cue; if none exists nothing is
                    // scheduled.
                    if (startDelay == 0) {
                        if (mSources.get(track).getNextSubtitle(activeTime + 1) != null) {
                            startDelay =
                                    mSources.get(track).getNextSubtitle(activeTime + 1).getStartTimeMS() -
                                    activeTime;
                        }
                    }
                    // Only a positive delay is scheduled, so a cue starting exactly now with no
                    // later cue schedules no further start task.
                    if (startDelay > 0)
                        mStartTimer.schedule(new TimedTextStart(activeTime, track), startDelay);
                }
            } else {
                // Between cues, the check is retried at the next cue's start. Example: position
                // 3990 with the next cue at 4000 retries 10 ms later.
                if (mSources.get(track).getNextSubtitle(activeTime) != null) {
                    int startDelay =
                            mSources.get(track).getNextSubtitle(activeTime).getStartTimeMS() -
                            activeTime;
                    mStartTimer.schedule(new TimedTextStart(activeTime, track), startDelay);
                }
            }
        }

        private synchronized void handleTimedTextEnd(final int subTrack,
                                                     final TimedTextSource.TimedTextCue subTitle) {
            int activeTime = mPlayer.getCurrentPosition();
            // Cues already cleared by reset are ignored.
            if (activeSub.contains(subTitle)) {
                // Removal is accepted within 500 ms of the end time or after it. Example: end 6000
                // and position 5600 removes the cue; at position 5400 the cue stays and the
                // display is not refreshed.
                if (Math.abs(activeTime - subTitle.getEndTimeMS()) < 500 ||
                    activeTime > subTitle.getEndTimeMS()) {
                    activeSub.remove(subTitle);
                } else {
                    return;
                }
                showActiveSubtitle(subTrack);
            }
        }

        /**
         * Runs on the Timer's own thread. The handler it calls is synchronized on Player, so it
         * never overlaps start, reset or release.
         */
        class TimedTextStart extends TimerTask {
            private int currentTime = 0;
            private int subTrack = 0;

            public TimedTextStart(int Time, int track) {
                currentTime = Time;
                subTrack = track;
            }

            @Override
            public void run() {
                handleTimedTextStart(currentTime, subTrack);
            }
        }

        class TimedTextEnd extends TimerTask {
            private int subTrack = 0;
            private TimedTextSource.TimedTextCue subSub = null;

            public TimedTextEnd(int track, TimedTextSource.TimedTextCue sub) {
                subTrack = track;
                subSub = sub;
            }

            @Override
            public void run() {
                handleTimedTextEnd(subTrack, subSub);
            }
        }

        /**
         * The weak reference keeps queued messages from holding Player alive. Once the driver is
         * gone, messages are dropped.
         */
        private static class ShowSubtitleHandler extends Handler {
            private final WeakReference<Player> mDriver;

            private ShowSubtitleHandler(final Player driver, final Looper looper) {
                super(looper);
                this.mDriver = new WeakReference<Player>(driver);
            }

            @Override
            public void handleMessage(Message msg) {
                final Player driver = mDriver == null ? null : mDriver.get();
                if (driver == null)
                    return;
                final OnTimedTextListener l = driver.mListener;
                if (l != null)
                    l.onTimedText((CLTimedText)msg.obj);
            }
        }

        /**
         * Any previous handler and its queued texts are discarded first. With sync false, the
         * listener is later called directly on whichever thread shows text, including a Timer
         * thread. With sync true, texts are posted to the caller's looper, or to the main looper
         * when the caller has none.
         */
        private void setOnTimedTextListener(final OnTimedTextListener l, final boolean sync) {
            this.mListener = l;
            if (this.mHandler != null) { // Remove message queue
                this.mHandler.removeCallbacksAndMessages(null);
                this.mHandler = null;
            }
            if (!sync)
                return;
            Looper looper = Looper.myLooper();
            if (looper == null)
                looper = Looper.getMainLooper();
            if (looper != null)
                this.mHandler = new ShowSubtitleHandler(this, looper);
        }

        @Override
        public void setOnTimedTextListener(final AsyncOnTimedTextListener l) {
            setOnTimedTextListener(l, false);
        }

        @Override
        @Deprecated
        public void setOnTimedTextListener(final OnTimedTextListener l) {
            setOnTimedTextListener(l, true);
        }

        /**
         * Joins active cue texts in the order they were added, one per line, and trims the final
         * newline. An empty list sends an empty text, which clears the display.
         */
        private void showActiveSubtitle(final int track) {
            if (!activeSub.isEmpty()) {
                final StringBuilder text = new StringBuilder();
                for(final TimedTextSource.TimedTextCue sub : activeSub)
                    text.append(sub.getText()).append('\n');
                showActiveSubtitle(new CLTimedText(text.substring(0, text.length() - 1)));
            } else {
                showActiveSubtitle(new CLTimedText(""));
            }
        }

        private void showActiveSubtitle(final CLTimedText text) {
            if (this.mListener == null)
                return;
            // With a handler, the text is queued for its looper's thread; without one, the
            // listener runs right now on the current thread.
            if (this.mHandler != null) {
                // Ask message queue handle to process if handler has been created.
                mHandler.sendMessage(mHandler.obtainMessage(0, text));
            } else {
                this.mListener.onTimedText(text);
            }
        }

        /**
         * Cues currently on screen. It is changed only inside methods synchronized on Player.
         */
        private final List<TimedTextSource.TimedTextCue> activeSub =
                new ArrayList<TimedTextSource.TimedTextCue>();
    }

    private static class VideoOverlayAdapter extends CLTimedTextDriver {
        private final CLTimedTextRenderer mRenderer;

        VideoOverlayAdapter(ICLPlayer player, CLTimedTextRenderer renderer) {
            super(player);
            this.mRenderer = renderer;
            renderer.clearTimedTextSource();
        }

        @Override
        public void onAddTimedTextSource(final FileDescriptor fd,
                                         final File fallbackFile,
                                         final Charset fallbackCharset)
        {
            final List<TimedTextTrackInfo> tracks =
                    mRenderer.addTimedTextSource(fd, fallbackFile, fallbackCharset);
            // An empty result records nothing and, unlike Player, raises no error.
            if (tracks.size() <= 0)
                return;
            // Locks the driver while appending, as Player does, so additions from background loads
            // do not interleave.
            synchronized (this) {
                for(TimedTextTrackInfo track : tracks)
                    mInfoList.add(track);
            }
        }

        @Override
        public synchronized void release() {
            // The renderer is released before the track list is cleared.
            this.mRenderer.release();
            super.release();
        }

        @Override
        public void selectTimedTextTrack(final int index, boolean activate) {
            // The index goes straight to the renderer. Only that entry's flag changes, so, unlike
            // Player, a previously selected entry stays marked.
            this.mRenderer.selectTimedTextTrack(index, activate);
            mInfoList.get(index).mSelected = activate;
        }
    } // class VideoOverlayAdapter
}
