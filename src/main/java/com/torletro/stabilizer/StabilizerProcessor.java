/*
 * Drives a native video stabilizer through a long handle to a native instance, and copies its
 * per-frame results into Java objects. The constructor creates the native instance.
 * initializeProcess then configures it once with cut level, maximum angle, data file and start
 * time, and reads the first frame. nextFrame and setStartTime read further frames into the current
 * result, and getFrameAdjustmentInfo returns the frame size with a crop shrunk for rotation.
 * uninitializeProcess releases the handle, after which initializeProcess creates a new one; static
 * helpers check whether a data file suits a source video.
 */
package com.torletro.stabilizer;

import android.media.MediaMetadataRetriever;

import app.files.FileLogger;

import java.util.Locale;

public class StabilizerProcessor {
    /**
     * Latest frame read from the native side. It is null before any read, and after
     * initializeProcess or setStartTime find no frame; nextFrame leaves it unchanged when no frame
     * is left.
     */
    protected StabilizationResult m_CurrentStabilizerResult;
    /**
     * Constant false, so debugLog and debugStatic format and write nothing; debugError does not
     * check it.
     */
    private final static boolean ENABLE_DEBUG_LOG = false;

    private boolean m_bInitialized;
    /**
     * Filled in by the static initializer after the library loads: cut level 50 and maximum angle
     * -1.0f.
     */
    private static int DEFAULT_CUT_LEVEL;
    private static float DEFAULT_MAX_ANGLE;
    private int m_nCutLevel;
    private float m_fMaxAngle;
    private String  m_DataFileName;
    
    private static final String DEBUG_TAG = "StabilizerProcessor";

    /**
     * Filled by nativeGetDataFileInfo; frame count and completeness are private and read through
     * the static accessors.
     */
    public static class DataFileInfo
    {
        public String szSourceFileName = new String();
        public long lStartTime;
        public long lEndTime;
        private int nFrameCount;
        public int nFrameRate;
        private boolean bComplete;

        public static boolean isComplete(DataFileInfo info)
        {
            return (info.bComplete);
        }

        public static int getFrameCount(DataFileInfo info)
        {
            return (info.nFrameCount);
        }
    }

    /**
     * Inner class, so each instance is bound to a processor; nativeGetAdjustedFrame fills the
     * frame index, its time span, a motion offset and an angle.
     */
    public class StabilizationResult
    {
        public long lFrameStart;
        public long lFrameEnd;
        public float fOffset_mvx;
        public float fOffset_mvy;
        public double dOffsetAngle;
        public int nFrameIndex;
    }

    /**
     * nativeGetFrameAdjustmentInfo fills the original size and cut values; the adjusted cut fields
     * are computed in Java by adjustmentCutSizeForRotation.
     */
    public class AdjustmentInfo
    {
        public int nOriginalWidth;
        public int nOriginalHeight;
        public int nCutX;
        public int nCutY;
        public int nAdjustedCutX;
        public int nAdjustedCutY;
        public float fMaxAngle;
    }

    public static void debugStatic(String fmit, Object... args)
    {
        if (ENABLE_DEBUG_LOG)
            FileLogger.warning(DEBUG_TAG, String.format(Locale.US, fmit, args));
    }

    public void debugLog(String fmit, Object... args)
    {
        if (ENABLE_DEBUG_LOG)
            FileLogger.warning(DEBUG_TAG, String.format(Locale.US, "[" + this.hashCode() + "] " + fmit, args));
    }

    public void debugError(String fmit, Object... args)
    {
        FileLogger.error(DEBUG_TAG, String.format(Locale.US, "[" + this.hashCode() + "] " + fmit, args));
    }

    public StabilizerProcessor()
    {
        m_nCutLevel = DEFAULT_CUT_LEVEL;
        m_fMaxAngle = DEFAULT_MAX_ANGLE;
        m_CurrentStabilizerResult = null;
        // The native instance exists from construction, before initializeProcess is called.
        mStabilizerInstance = nativeCreate();
        m_bInitialized = false;
        debugLog("StabilizerProcessor()");
    }

    public StabilizationResult getCurrentResult()
    {
        return m_CurrentStabilizerResult;
    }

    public void initializeProcess(  String DataFileName)
    {
        // Overloads fill in the default cut level and angle, and a start time of 0, where not
        // given.
        initializeProcess(DEFAULT_CUT_LEVEL, DEFAULT_MAX_ANGLE, DataFileName, 0);
    }

    public void initializeProcess(String DataFileName, long lTimeStamp)
    {
        initializeProcess(DEFAULT_CUT_LEVEL, DEFAULT_MAX_ANGLE, DataFileName, lTimeStamp);
    }

    public void initializeProcess(  int nCutLevel,
                                    float fMaxAngle,
                                    String DataFileName)
    {
        initializeProcess(nCutLevel, fMaxAngle, DataFileName, 0);
    }


    /**
     * Only the first call while uninitialized applies the settings. Later calls leave the native
     * instance as it is, whether or not the settings differ, so changing them needs
     * uninitializeProcess first. Synchronized with uninitializeProcess so the handle and the flag
     * change together.
     */
    public synchronized void  initializeProcess(int nCutLevel,
                                                       float fMaxAngle,
                                                       String DataFileName,
                                                       long  lTimeStamp)
    {
        if (!m_bInitialized)
        {
            debugLog("initializeProcess(), cut level %d, max angle %f, data file %s, start time %d",
                    nCutLevel, fMaxAngle, DataFileName, lTimeStamp);

            m_nCutLevel = nCutLevel;
            m_fMaxAngle = fMaxAngle;
            m_DataFileName = DataFileName;
            // The handle is 0 after uninitializeProcess, so a fresh native instance is created
            // before configuring.
            if (0 == mStabilizerInstance)
            {
                mStabilizerInstance = nativeCreate();
                debugLog("initializeProcess(), recreate StabilizerInstance");
            }

            nativeInitializeProcess(mStabilizerInstance,
                    m_nCutLevel, m_fMaxAngle, m_DataFileName, lTimeStamp);
            // Reads the first adjusted frame so getCurrentResult has a value straight after setup;
            // null if the native side has none.
            m_CurrentStabilizerResult = getAdjustedFrame();


            m_bInitialized = true;
        }
        else if ((m_nCutLevel != nCutLevel) ||
                 (m_fMaxAngle != fMaxAngle) ||
                 (!m_DataFileName.equalsIgnoreCase(DataFileName)))
        {
            debugLog("initializeProcess(), different settings to the current instance");
            // Todo remove this current instance.
        }
        else
        {
            debugLog("initializeProcess(), reuse the current instance");
        }
    }

    /**
     * Uninitializes before releasing, then zeroes the handle so it is not used again. When not
     * initialized, only releases a native instance still held.
     */
    public synchronized void uninitializeProcess()
    {
        if (m_bInitialized)
        {
            debugLog("uninitializeProcess(), release the instance");
            nativeUninitialize(mStabilizerInstance);
            nativeRelease(mStabilizerInstance);
            mStabilizerInstance = 0;
            m_bInitialized = false;

        }
        else if (0 != mStabilizerInstance)
        {
            nativeRelease(mStabilizerInstance);
            mStabilizerInstance = 0;
        }
    }

    /**
     * Not synchronized; reads into a new result, replaces the current one only on success, and
     * returns the native flag.
     */
    public boolean nextFrame()
    {
        StabilizationResult result = new StabilizationResult();
        boolean bSucceed = nativeGetAdjustedFrame(mStabilizerInstance, result);
        if (bSucceed)
        {
            debugLog("nextFrame(), frame %d(time %d~%d), mv (%f, %f), angle %f",
                    result.nFrameIndex, result.lFrameStart, result.lFrameEnd, result.fOffset_mvx, result.fOffset_mvy, result.dOffsetAngle);
            m_CurrentStabilizerResult = result;
        }
        else
        {
            debugLog("nextFrame(), no more frame");
        }

        return bSucceed;
    }

    /**
     * Same native read as nextFrame, but returns null on failure and leaves storing the result to
     * the caller.
     */
    private StabilizationResult getAdjustedFrame()
    {
        StabilizationResult result = new StabilizationResult();
        boolean bRet = nativeGetAdjustedFrame(mStabilizerInstance, result);
        if (bRet)
        {
            return result;
        }
        else
            return null;
    }

    /**
     * Shrinks the crop so its corner stays inside the frame when rotated by the maximum angle.
     * Start offsets are half the size minus the cut. The corner is rotated by +angle and -angle in
     * radians, and the scale is the smaller of startY over the +angle Y and startX over the -angle
     * X. Example: 1920x1080, cut 900x500, angle 0.1 gives start 60,40, rotated Y 45.79 and X
     * 63.69, scale min(0.8736, 0.9420), floored start 52,34, adjusted cut 908x506.
     */
    private void adjustmentCutSizeForRotation(AdjustmentInfo adjInfo)
    {
        int nCutStartX = adjInfo.nOriginalWidth / 2 - adjInfo.nCutX;
        int nCutStartY = adjInfo.nOriginalHeight / 2 - adjInfo.nCutY;

        // rotate corner (nCutStartX, nCutStartY) by fMaxAngle
        float fRotatedStartX_leftBottom = (float)nCutStartX *  (float)Math.cos(adjInfo.fMaxAngle) - (float)nCutStartY * (float)Math.sin(adjInfo.fMaxAngle);
        float fRotatedStartY_leftBottom = (float)nCutStartX * (float)Math.sin(adjInfo.fMaxAngle) + (float)nCutStartY * (float)Math.cos(adjInfo.fMaxAngle);
        // rotate corner (nCutStartX, nCutStartY) by -fMaxAngle
        float fRotatedStartX_leftTop = (float)nCutStartX * (float)Math.cos(-adjInfo.fMaxAngle) - (float)nCutStartY * (float)Math.sin(-adjInfo.fMaxAngle);
        float fRotatedStartY_leftTop = (float) nCutStartX * (float)Math.sin(-adjInfo.fMaxAngle) + (float)nCutStartY * (float)Math.cos(-adjInfo.fMaxAngle);

        debugLog("adjustmentCutSizeForRotation(), adjusted size (%fx%f), (%fx%f)", 
                fRotatedStartX_leftBottom,
                fRotatedStartY_leftBottom,
                fRotatedStartX_leftTop,
                fRotatedStartY_leftTop);

        float fPecentage = Math.min((float)nCutStartY / fRotatedStartY_leftBottom, (float)nCutStartX / fRotatedStartX_leftTop);

        int nFixedStartX = (int) Math.floor((float)nCutStartX * fPecentage);
        int nFixedStartY = (int) Math.floor((float)nCutStartY * fPecentage);

        int nFixedCutX = adjInfo.nOriginalWidth / 2 - nFixedStartX;
        int nFixedCutY = adjInfo.nOriginalHeight / 2 - nFixedStartY;

        debugLog("adjustmentCutSizeForRotation(), adjusted cut size (%dx%d), by ratio %f",
                nFixedCutX,
                nFixedCutY,
                fPecentage);

        adjInfo.nAdjustedCutX = nFixedCutX;
        adjInfo.nAdjustedCutY = nFixedCutY;
    }

    public AdjustmentInfo getFrameAdjustmentInfo()
    {
        AdjustmentInfo adjInfo = new AdjustmentInfo();
        // The native call fills size and cut; the Java step below computes the adjusted cut from
        // them.
        nativeGetFrameAdjustmentInfo(mStabilizerInstance, adjInfo);

        debugLog("getFrameAdjustmentInfo(), original size %dx%d, cutSize %d, %d",
                adjInfo.nOriginalWidth,
                adjInfo.nOriginalHeight,
                adjInfo.nCutX,
                adjInfo.nCutY);

        adjustmentCutSizeForRotation(adjInfo);

        return adjInfo;
    }

    /**
     * Reads the source duration in milliseconds and checks the data file over 0 to duration times
     * 1000, so 5000 ms becomes 5000000. The retriever is released in finally; a missing or
     * non-numeric duration makes parseLong throw after the release.
     */
    public static boolean querySuitableDataFile(   String source_path,
                                                   String data_path)
    {
        android.media.MediaMetadataRetriever mediaMetadataRetriever = new android.media.MediaMetadataRetriever();
        long  time;
        try {
            mediaMetadataRetriever.setDataSource(source_path);
            time = Long.parseLong(mediaMetadataRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ex) {
                FileLogger.error("IOException", "IOException = " + ex);
            }
        }
        return (querySuitableDataFile(source_path, data_path, 0,time * 1000L));
    }

    public DataFileInfo getDataFileInfo( String source_path)
    {
        DataFileInfo info = new DataFileInfo();
        // The native return value is ignored; fields it does not fill keep their defaults.
        nativeGetDataFileInfo(source_path, info);
        debugLog("  DataFileInfo: complete %b", DataFileInfo.isComplete(info));
        debugLog("                frameCount %d", DataFileInfo.getFrameCount(info));
        debugLog("                frameRate %d", info.nFrameRate);
        debugLog("                time %d~%d", info.lStartTime, info.lEndTime);
        debugLog("                source file %s", info.szSourceFileName);
        return info;
    }

    public static boolean querySuitableDataFile(   String source_path,
                                                   String data_path,
                                                   long start_time,
                                                   long end_time)
    {
        // The native call takes the data file before the source file, the reverse of this method's
        // parameters.
        boolean suitable = nativeCheckSuitableDataFile(data_path, source_path, start_time, end_time);
        debugStatic("querySuitableDataFile(), source %s, data %s, time (%d~%d), result %b",
                         source_path,
                         data_path,
                         start_time,
                         end_time,
                         suitable);
        return suitable;
    }

    public void setStartTime(long lStartTime)
    {
        debugLog("setStartTime(%d)", lStartTime);
        nativeSetStartTime(mStabilizerInstance, lStartTime);
        // Reads the frame at the new start so the current result follows the seek; null if none is
        // there.
        m_CurrentStabilizerResult = getAdjustedFrame();
    }

    //
    // native method
    //
    static {
        // Runs when the class loads, so the library is present before the constructor's native
        // call.
        System.loadLibrary("NativeStabilizer");
        DEFAULT_CUT_LEVEL = 50;
        DEFAULT_MAX_ANGLE = -1.0f;
    }

    /**
     * 0 means no native instance is held.
     */
    private long mStabilizerInstance = 0;

    private native long nativeCreate();
    private native void nativeRelease(long nativeInstance);
    private native void nativeInitializeProcess(long nativeInstance, int nCutLevel, float fMaxAngle, String DataFileName, long  TimeStamp);
    private native void nativeUninitialize(long nativeInstance);
    private native boolean nativeGetAdjustedFrame(long nativeInstance, StabilizationResult result);
    private native boolean nativeGetDataFileInfo(String mediaFile, DataFileInfo info);
    private native void nativeGetFrameAdjustmentInfo(long nativeInstance, AdjustmentInfo info);
    private native static boolean nativeCheckSuitableDataFile(String data_file, String source_file, long start_time, long end_time);
    private native void nativeSetStartTime(long nativeInstance, long lStartTime);
}
