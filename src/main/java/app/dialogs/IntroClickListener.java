/*
 * Handles clicks on the intro dialog's views, with actionId choosing the action; every branch ends
 * by dismissing the dialog.
 */
package app.dialogs;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkActivity;
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioIntroFragment;

import app.quaverio.IntroListener;

public final class IntroClickListener implements View.OnClickListener {

    public final QuaveRioIntroFragment fragment;
    public final int actionId;

    public IntroClickListener(QuaveRioIntroFragment fragment, int id) {
        this.actionId = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                // Id 0 tells the optional listener about a back press, then closes the dialog.
                IntroListener listener = this.fragment.listener;
                if (listener != null) {
                    listener.onBackPressed();
                }
                this.fragment.dismiss();
                return;
            case 1:
                // Id 1 opens the artwork screen; requireActivity throws if the fragment is not
                // attached to an activity.
                FragmentActivity activity = this.fragment.requireActivity();
                this.fragment.startActivity(new Intent(activity, QuaveRioArtworkActivity.class));
                this.fragment.dismiss();
                return;
            // Any other id only dismisses.
            default:
                this.fragment.dismiss();
        }
    }
}
