/*
 * Static forwarder that sets a view's content-capture importance mode, passing the int through
 * unchanged.
 */
package app.autofill.compat;

import android.view.View;

import androidx.annotation.DoNotInline;

public class ContentCaptureImportanceApi {

    private ContentCaptureImportanceApi() {
    }

    @DoNotInline
    public static void setImportantForContentCapture(
            View view, int mode
    ) {
        view.setImportantForContentCapture(mode);
    }

}
