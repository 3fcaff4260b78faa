/*
 * Shows a toast and replaces any toast SafeToast still holds: the old one is cancelled and the new
 * one is stored in SafeToast.currentToast. Before showing, reflection reads the object in the
 * toast's tnField and replaces its tnHandlerField value with a SafeToast.SafeHandler that wraps
 * the original handler and the message.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import app.background.SafeToast;
import com.torletro.videoaddesigner.App;

import java.lang.reflect.Field;

public class CustomToastTask implements Runnable
{
    public CustomToastTask(String message, int duration)
    {
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run()
    {
        Context context = App.instance.getApplicationContext();
        Toast previous = SafeToast.currentToast;
        if (previous != null)
        {
            previous.cancel();
        }

        SafeToast.currentToast = android.widget.Toast.makeText(context, this.message, this.duration);
        try
        {
            Object mTN = SafeToast.tnField.get(SafeToast.currentToast);
            Field tnHandler = SafeToast.tnHandlerField;
            Handler handler = (Handler)tnHandler.get(mTN);
            tnHandler.set(mTN, new SafeToast.SafeHandler(handler, this.message));
        }
        catch (Exception e) { }
        // If any reflective step throws, the exception is swallowed and the toast is still shown
        // with its own handler.
        SafeToast.currentToast.show();
    }

    public final String message;
    public final int duration;
}
