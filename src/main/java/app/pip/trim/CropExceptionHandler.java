/*
 * Acts as a coroutine exception handler for the mask crop screen. It logs the error message under
 * the fragment's tag. If the fragment still has a context and an activity, it also shows a message
 * dialog whose positive button is handled by MaskCropDialogListener.
 */
package app.pip.trim;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import app.log.LogHelper;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CropExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final PiPMaskCropFragment fragment;

    public CropExceptionHandler(CoroutineExceptionHandler.Key key, PiPMaskCropFragment fragment) {
        super(key);
        this.fragment = fragment;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        PiPMaskCropFragment f = this.fragment;
        String tag = f.tag;
        StringBuilder builder = (new StringBuilder()).append("handling error: ");
        String message1 = exception.getMessage();
        // StringBuilder appends a null message as the text "null", so a throwable without a
        // message still logs.
        LogHelper.debug(tag, builder.append(message1).toString());
        Context fragmentContext = f.getContext();
        // With no context the fragment is not attached, so only the log line is written.
        if (fragmentContext != null) {
            // An OutOfMemoryError picks one string resource and any other throwable the other.
            int resId = exception instanceof OutOfMemoryError ? 2131757012 : 2131755400;
            FragmentActivity activity = f.getActivity();
            if (activity != null) {
                String message = f.getString(resId);
                DialogManager.showMessageDialog(activity, new MaskCropDialogListener(f), message, "", false, false);
            }
        }
    }
}
