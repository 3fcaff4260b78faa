package app.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioIntroFragment;

import app.quaverio.IntroListener;

/**
 * Key listener for the intro dialog. It notifies the fragment's listener of a back action and then
 * dismisses.
 */
public final class IntroKeyListener implements DialogInterface.OnKeyListener {

    public final QuaveRioIntroFragment fragment;

    public IntroKeyListener(QuaveRioIntroFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only on the back key's release, so the press is handled once. It returns true to
        // consume that event and false for everything else.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            IntroListener listener = this.fragment.listener;
            if (listener != null) {
                listener.onBackPressed();
            }

            this.fragment.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
