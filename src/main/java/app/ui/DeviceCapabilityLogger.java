/*
 * Logs at verbose level whether the device's Build.DEVICE name was found, judged only by whether
 * the capability callback delivers non-null flags; the App argument is ignored.
 */
package app.ui;

import android.os.Build;

import app.log.LogHelper;
import com.torletro.util.DeviceCapability;
import com.torletro.videoaddesigner.App;

public class DeviceCapabilityLogger implements DeviceCapability.DeviceCapabilityCallback
{
    public DeviceCapabilityLogger(App app) { }

    @Override
    public final void onComplete(DeviceCapability.DeviceCapabilityFlags deviceCapability)
    {
        if (deviceCapability != null)
        {
            LogHelper.verbose(TAG, "Found in device_list.json: " + Build.DEVICE);
            return;
        }
        LogHelper.verbose(TAG, "Lost in device_list.json: " + Build.DEVICE);
    }

    private static final String TAG = "App";
}
