/*
 * Static forwarder, in a class with no instances, that returns the content capture session
 * attached to a view through one non-inlined call.
 */
package app.autofill.compat;

import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

import androidx.annotation.DoNotInline;

public class ContentCaptureSessionApi {

    private ContentCaptureSessionApi() {
    }

    @DoNotInline
    public static ContentCaptureSession getContentCaptureSession(View view) {
        return view.getContentCaptureSession();
    }
}
