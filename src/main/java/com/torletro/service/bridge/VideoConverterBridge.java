package com.torletro.service.bridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.torletro.service.IVideoConverter;
import com.torletro.service.IVideoConverterListener;
import com.torletro.service.VideoConverterService;
import com.torletro.service.util.ConvertParams;
import com.torletro.service.util.VideoConverterUtil;
import com.torletro.util.ProgressCallback;
import com.torletro.util.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * This is a bridge built for customer to use convert service.<br>
 * It's recommended to call {@link #bindService()} in {@link Activity}'s
 * <a href="http://developer.android.com/reference/android/app/Activity.html#onCreate(android.os.Bundle, android.os.PersistableBundle)">
 * onCreate</a>, call {@link #unbindService()} in
 * <a href="http://developer.android.com/reference/android/app/Activity.html#onDestroy()">onDestroy</a>.
 * Then call {@link #convertVideo(ConvertParams, ProgressCallback)} or
 * {@link #reverseVideo(ConvertParams, ProgressCallback)} according to which service you want to run.<br>
 * The progress information and result of convert service are provided by
 * {@link ProgressCallback}. Please note that they are provided in UI thread of
 * {@link Activity} which use this bridge. Therefore, they can be used in UI interaction.
 *
 */
public class VideoConverterBridge {

    private static final boolean DEBUG = false;
    private static final String TAG = VideoConverterBridge.class.getName();

    private boolean useInternalPath;
    private final File mRootFolder;
    private final String mAppFolder;
    private final String mConvertFolder;
    private IVideoConverter mConverterService;
    private boolean mBound = false;
    private boolean mBindRequested = false;
    /**
     * Held weakly so the bridge never keeps a destroyed activity alive; every use must handle a
     * cleared reference.
     */
    private final WeakReference<Activity> mWeakActivity;

    /**
     * Constructor of video converter bridge.
     * @param activity {@link Activity} which use this bridge.
     * @param rootFolder Root folder on internal storage.
     * @param convertFolder Sub-folder name for converted files.
     */
    public VideoConverterBridge(Activity activity, File rootFolder, String convertFolder) {
        // Internal-storage mode: converted files go under rootFolder/convertFolder, and mAppFolder
        // is left empty.
        mWeakActivity = new WeakReference<Activity>(activity);
        mAppFolder = "";
        mRootFolder = rootFolder;
        mConvertFolder = convertFolder;
        this.useInternalPath = true;
    }

    /**
     * Constructor of video converter bridge.
     * @param activity {@link Activity} which use this bridge.
     * @param appFolder Root folder for all kinds of files.
     * @param convertFolder Sub-folder name for converted files.
     */
    public VideoConverterBridge(Activity activity, String appFolder, String convertFolder) {
        mWeakActivity = new WeakReference<Activity>(activity);
        mAppFolder = appFolder;
        mConvertFolder = convertFolder;
        // External-storage mode: mRootFolder is a placeholder here and is never read while
        // useInternalPath is false.
        mRootFolder = new File("");
        this.useInternalPath = false;
    }

    /**
     * Wraps a client callback in a binder stub so service events arrive on the activity's UI
     * thread rather than a binder thread.
     */
    private IVideoConverterListener wrapStub(final ProgressCallback<String, Integer, Integer> callback) {
        return new IVideoConverterListener.Stub() {
            private void runOnUiThread(Runnable runnable) {
                final Activity activity = mWeakActivity.get();
                // If the activity has been collected, the event is logged and dropped, so the
                // callback gets no complete or error call.
                if (activity == null) {
                    Log.w(TAG, "Activity reference is unavailable");
                    return;
                }

                activity.runOnUiThread(runnable);
            }

            @Override
            public void onComplete(final String dstFilePath) throws RemoteException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty destination path is reported as error 41217 instead of
                        // as completion.
                        if (!StringUtils.isEmpty(dstFilePath)) {
                            callback.complete(dstFilePath);
                            return;
                        }

                        callback.error(41217);
                    }
                });
            }

            @Override
            public void onError(final int errCode) throws RemoteException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(errCode);
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.progress(progress);
                    }
                });
            }
        };
    }

    /**
     * Tracks binding state; mBound and mConverterService are set and cleared together, so a true
     * mBound means the proxy is non-null.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (DEBUG) {
                Log.d(TAG, "onServiceConnected enter");
            }
            mConverterService = IVideoConverter.Stub.asInterface(iBinder);
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (DEBUG) {
                Log.d(TAG,"onServiceDisconnected enter");
            }
            // Called when the service process dies; later calls see mBound false and do not use
            // the stale proxy.
            mConverterService = null;
            mBound = false;
        }
    };

    /**
     * Bind to convert service.<br>
     * This method should be called in {@link Activity}'s
     * <a href="http://developer.android.com/reference/android/app/Activity.html#onCreate(android.os.Bundle, android.os.PersistableBundle)">
     * onCreate</a>.
     */
    public void bindService() {

        final Activity activity = mWeakActivity.get();
        if (activity == null) {
            return;
        }
        // Creates the output folder before binding, so it exists before the service writes into
        // it.
        if (this.useInternalPath) {
            VideoConverterUtil.getConvertedInternalFolder(mRootFolder, mConvertFolder);
        } else {
            VideoConverterUtil.getConvertedFolder(mAppFolder, mConvertFolder);
        }
        Intent intent = new Intent(activity, VideoConverterService.class);
        // BIND_AUTO_CREATE starts the service if needed; mBound stays false until
        // onServiceConnected runs, so calls made right after binding take the not-bound path.
        activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mBindRequested = true;
    }

    /**
     * Start convert service to convert video given by source file path.
     * @param params {@link ConvertParams} for convert
     * @param callback Callback method for receiving information provided from service.
     */
    public void convertVideo(ConvertParams params, ProgressCallback<String, Integer, Integer> callback) {
        // When not bound, or when the remote call fails, the callback gets error 41473 straight
        // away on the calling thread.
        if (mBound) {
            try {
                mConverterService.convertVideo(params, wrapStub(callback));
            } catch (RemoteException e) {
                callback.error(41473);
            }
        } else {
            callback.error(41473);
        }
    }

    /**
     * Start convert service to reverse video given by source file path. User can also specify where
     * the reversed video should start and end.
     * @param params {@link ConvertParams} for revert
     * @param callback Callback method for receiving information provided from service.
     */
    public void reverseVideo(ConvertParams params, ProgressCallback<String, Integer, Integer> callback) {
        // Unlike convertVideo, nothing is reported when not bound: the callback is never invoked
        // in that case.
        if(mBound){
            try{
                mConverterService.reverseVideo(params, wrapStub(callback));
            } catch (RemoteException e) {
                callback.error(41473);
            }
        }
    }

    /**
     * Starts stabilization through the service; like reverseVideo, it does nothing and reports
     * nothing when not bound.
     */
    public void stabilizeVideo(ConvertParams params, ProgressCallback<String, Integer, Integer> callback) {
        if(mBound){
            try{
                mConverterService.stabilizeVideo(params, wrapStub(callback));
            } catch (RemoteException e) {
                callback.error(41473);
            }
        }
    }

    /**
     * Notify convert service to stop working.<br>
     * This method can be called before {@link #unbindService()}.
     */
    public void stopConversion() {
        // A failed stop is only logged, so unbindService still proceeds.
        if (mBound) {
            try {
                mConverterService.stopConversion();
            } catch (RemoteException e) {
                Log.e(TAG, "Cannot stop video conversion.", e);
            }
        }
    }

    /**
     * Unbind convert service.<br>
     * This method should be called in {@link Activity}'s
     * <a href="http://developer.android.com/reference/android/app/Activity.html#onDestroy()">onDestroy</a>.
     */
    public void unbindService() {
        if (mBound || mBindRequested) {
            // Stops any running job before unbinding, so the service is not left working for a
            // client that is gone.
            stopConversion();

            Activity activity = mWeakActivity.get();
            if (activity != null) {
                // If the activity was already collected, unbindService is skipped, but the local
                // state below is still cleared.
                activity.unbindService(mConnection);
            }

            mConverterService = null;
            mBound = false;
            mBindRequested = false;
        }
    }
}
