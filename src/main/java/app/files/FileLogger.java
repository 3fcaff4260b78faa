/*
 * Mirrors log calls to Android logcat and, when logToFile is on, to text files in a log folder on
 * external storage. The level methods queue a LogEntry through enqueue. flushQueueToFile drains
 * that queue: it opens a file through initLogFile first, then writes each entry with
 * writeDataToFile. The queue, the current file and its two writers are static state shared by
 * these methods. A failed write or flush closes the writers and clears logFile, so the next flush
 * opens a new file. Entries with a throwable are flushed at once; others wait for a flush call.
 */
package app.files;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class FileLogger {
    /**
     * Stamps the entry with the current local time to the millisecond and appends it to the tail
     * of the queue, creating the queue on first use. It does not check logToFile; the level
     * methods test that before calling.
     */
    public static synchronized void enqueue(String level, String tag, String message, Throwable throwable) {
        if (pendingEntries == null) {
            pendingEntries = new LinkedList<>();
        }

        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS", Locale.getDefault()).format(new Date());
        FileLogger.LogEntry entry = new FileLogger.LogEntry(time, level, tag, message, throwable);
        pendingEntries.add(entry);
        // Entries that carry a throwable are written out right away, without rescheduling the
        // handler, rather than waiting for the next flush.
        if (throwable != null) {
            flushQueueToFile(false);
        }
    }

    /**
     * Drains the queue in FIFO order into the current log file, then flushes the buffered writer.
     * When triggerFlushHandler is true and a handler is set, it also posts another AsyncInitTask
     * one second later.
     */
    public static synchronized void flushQueueToFile(boolean triggerFlushHandler) {
        Log.d("com.torletro.utility.Log", "flushQueueToFile() enter");
        if (pendingEntries != null && pendingEntries.size() > 0) {
            // If no file can be opened, the queue is left intact and its entries are tried again
            // on the next flush.
            if (!initLogFile()) {
                return;
            }

            while(pendingEntries.size() > 0) {
                // Peeking before polling means an entry is removed only after a write was
                // attempted with a live writer.
                FileLogger.LogEntry entry = (FileLogger.LogEntry)pendingEntries.peek();
                if (entry != null) {
                    writeDataToFile(entry, bufferedWriter);
                    // A null writer here means writeDataToFile closed it after a failed write, or
                    // none was open. The loop stops with that entry still at the head, so it is
                    // written on a later flush once a new file is open.
                    if (bufferedWriter == null) {
                        break;
                    }
                }
                pendingEntries.poll();
            }

            // A failed flush tears down both writers, closing each in its own try so that one
            // close failure does not skip the other.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.flush();
                } catch (Exception e) {
                    Log.e("com.torletro.utility.Log", "flushQueueToFile() failed. flush failed, " + e.toString());
                    try {
                        bufferedWriter.close();
                    } catch (Exception closeError) {
                        Log.e("com.torletro.utility.Log", "flushQueueToFile(), close fail, " + closeError.toString());
                    }
                    try {
                        if (fileWriter != null) {
                            fileWriter.close();
                        }
                    } catch (Exception closeError) {
                        Log.e("com.torletro.utility.Log", "flushQueueToFile(), close fail, " + closeError.toString());
                    }
                    bufferedWriter = null;
                    fileWriter = null;
                    // Clearing logFile makes the next initLogFile call open a fresh file.
                    logFile = null;
                }
            }
        }

        if (triggerFlushHandler && flushHandler != null) {
            flushHandler.postDelayed(new AsyncInitTask(), 1000L);
        }
    }

    /**
     * This flag only gates queueing in the level methods; entries already queued are still written
     * by later flushes.
     */
    public static void setLogToFile(boolean bEnable) {
        Log.d("com.torletro.utility.Log", "setEnableLogToFile() bEnable=" + bEnable);
        logToFile = bEnable;
    }

    /**
     * Stores the handler and, if it is non-null, schedules an AsyncInitTask on it after 1000 ms.
     * With a null handler, flushQueueToFile(true) posts nothing.
     */
    public static synchronized void setFlushHandler(Handler handler) {
        flushHandler = handler;
        if (flushHandler != null) {
            flushHandler.postDelayed(new AsyncInitTask(), 1000L);
        }

    }

    /**
     * Makes sure a log file and its writers are open and returns false when the attempt failed.
     * When logFile is null it first prunes the log folder, then tries up to 10 time-stamped names
     * until one is newly created.
     */
    public static boolean initLogFile() {
        boolean bReturn = true;
        if (logFile == null || fileWriter == null || bufferedWriter == null) {
            if (logFile == null) {
                String tag = "com.torletro.utility.Log";
                Log.d(tag, "checkLogFiles()");
                String dir = Environment.getExternalStorageDirectory() + File.separator + "log";
                File folder = new File(dir);
                if (!folder.exists()) {
                    folder.mkdir();
                }

                // listFiles gives null when the folder is missing or unreadable; that counts as
                // zero files and skips pruning.
                File[] files = folder.listFiles();
                int count = 0;
                if (files != null) {
                    count = files.length;
                }

                Log.d(tag, "checkLogFiles(), " + count + " files in folder " + dir);
                // Keep only the newest log files.
                int maxLogFileCount = 5;
                // Example: with 8 files the array is sorted with OldestFirstComparator and the
                // first 3 are deleted, leaving 5 before the new file is added.
                if (count > maxLogFileCount) {
                    Arrays.sort(files, new OldestFirstComparator());

                    for(int i = 0; i < count - maxLogFileCount; ++i) {
                        Log.d(tag, "checkLogFiles(), delete " + files[i].toString());
                        files[i].delete();
                    }
                }
            }

            bReturn = true;
            // Each try reads the clock again to build a millisecond-stamped name, so a clash with
            // an existing file gets a fresh name. The loop ends as soon as logFile is set.
            for(int i = 0; logFile == null && i < 10; ++i) {
                Locale locale = Locale.getDefault();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd#HH:mm:ss:SSS", locale);
                Date now = new Date();
                String time = formatter.format(now);
                String fileName = Environment.getExternalStorageDirectory() + File.separator + "log" + File.separator + filePrefix + "#" + time + ".txt";
                Log.d("com.torletro.utility.Log", "getFileNameByTime(): " + fileName);

                File file = new File(fileName);
                // A created file sets bReturn true, while an existing name or an exception sets it
                // false for that try.
                if (!file.exists() || !file.isFile()) {
                    try {
                        if (file.createNewFile()) {
                            logFile = file;
                            fileWriter = new FileWriter(logFile);
                            bufferedWriter = new BufferedWriter(fileWriter);
                            bReturn = true;
                        } else {
                            Log.e("com.torletro.utility.Log", "initLogFile(), createNewFile() failed.");
                        }
                    } catch (Exception e) {
                        Log.e("com.torletro.utility.Log", "initLogFile() fail, " + e.toString());
                        bReturn = false;
                    }
                } else {
                    Log.d("com.torletro.utility.Log", "initLogFile(), try again.");
                    bReturn = false;
                }
            }
        }

        if (!bReturn) {
            Log.e("com.torletro.utility.Log", "initLogFile() failed.");
        }

        return bReturn;
    }

    /**
     * Builds one tab-separated line from the non-null fields in the order time, level, tag,
     * message, then the stack trace. A null field is skipped together with its tab: level DEBUG,
     * tag Net, message hi and no time give "DEBUG\tNet\thi\t".
     */
    public static void writeDataToFile(FileLogger.LogEntry entry, BufferedWriter bufferedWriter) {
        StringBuilder sb = new StringBuilder();
        if (entry.time != null) {
            sb.append(entry.time + "\t");
        }

        if (entry.level != null) {
            sb.append(entry.level.concat("\t"));
        }

        if (entry.tag != null) {
            sb.append(entry.tag.concat("\t"));
        }

        if (entry.message != null) {
            sb.append(entry.message.concat("\t"));
        }

        if (entry.throwable != null) {
            sb.append(Log.getStackTraceString(entry.throwable));
        }

        // A null writer makes this a no-op, which flushQueueToFile detects by checking its own
        // static writer afterwards.
        if (bufferedWriter != null) {
            try {
                bufferedWriter.write(sb.toString());
                bufferedWriter.newLine();
            } catch (Exception writeError) {
                Log.e("com.torletro.utility.Log", "writeDataToFile(), write fail. " + writeError.toString());

                // On failure the static writers and logFile are cleared, not the parameter. The
                // caller's next null check then stops the drain, and the next initLogFile call
                // starts a new file.
                try {
                    if (FileLogger.bufferedWriter != null) {
                        FileLogger.bufferedWriter.close();
                        FileLogger.bufferedWriter = null;
                    }

                    if (FileLogger.fileWriter != null) {
                        FileLogger.fileWriter.close();
                        FileLogger.fileWriter = null;
                    }

                    FileLogger.logFile = null;
                } catch (Exception closeError) {
                    Log.e("com.torletro.utility.Log", "writeDataToFile(), close fail, " + writeError.toString());
                }
            }
        }

    }

    /**
     * Each level method queues to file when logToFile is set and writes to logcat unless
     * isLoggingSuppressed. The two checks are independent, so a line can go to either output, both
     * or neither.
     */
    public static void debug(String tag, String message) {
        if (logToFile) {
            enqueue("DEBUG", tag, message, null);
        }

        if (!isLoggingSuppressed()) {
            Log.d(tag, message);
        }

    }

    /**
     * Same as info(tag, message), with the fixed tag CptParser.
     */
    public static void info(String message) {
        String tag = "CptParser";
        if (logToFile) {
            enqueue("INFO", tag, message, null);
        }

        if (!isLoggingSuppressed()) {
            Log.i(tag, message);
        }

    }

    public static void info(String tag, String message) {
        if (logToFile) {
            enqueue("INFO", tag, message, null);
        }

        if (!isLoggingSuppressed()) {
            Log.i(tag, message);
        }

    }

    public static void warning(String tag, String message) {
        if (logToFile) {
            enqueue("WARN", tag, message, null);
        }

        if (!isLoggingSuppressed()) {
            Log.w(tag, message);
        }

    }

    public static void error(String tag, String message) {
        if (logToFile) {
            enqueue("ERROR", tag, message, null);
        }

        if (!isLoggingSuppressed()) {
            Log.e(tag, message);
        }

    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (logToFile) {
            enqueue("ERROR", tag, message, throwable);
        }

        if (!isLoggingSuppressed()) {
            Log.e(tag, message, throwable);
        }

    }

    /**
     * forceLogging overrides the check. Otherwise logcat output is on only when the fixed tag
     * LOG_TAG is loggable at level 2, Log.VERBOSE, so the callers' own tags never affect it.
     */
    public static boolean isLoggingSuppressed() {
        if (forceLogging) {
            return false;
        } else {
            return !Log.isLoggable("LOG_TAG", 2);
        }
    }

    /**
     * FIFO of LogEntry objects, created lazily by enqueue. Entries are added at the tail and
     * removed from the head by flushQueueToFile.
     */
    public static LinkedList pendingEntries;
    /**
     * fileWriter, bufferedWriter and logFile describe the open log file. Failure paths reset them
     * to null, which makes initLogFile open a new file.
     */
    public static FileWriter fileWriter;
    public static BufferedWriter bufferedWriter;
    public static Handler flushHandler;
    public static boolean logToFile = false;
    public static boolean forceLogging = false;
    public static File logFile = null;
    /**
     * Start of each file name, giving names like Log#<timestamp>.txt in the log folder.
     */
    public static String filePrefix = "Log";

    /**
     * Immutable record of one queued log call, holding the time already formatted as text when it
     * was enqueued.
     */
    public static class LogEntry {
        public final String time;
        public final String level;
        public final String tag;
        public final String message;
        public final Throwable throwable;

        public LogEntry(String time, String level, String tag, String message, Throwable throwable) {
            this.time = time;
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }
    }
}
