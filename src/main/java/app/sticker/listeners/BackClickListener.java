/*
 * Click handler that runs the sticker fragment's activity onBackPressed, so a tap leaves the
 * screen as a system back press would.
 */
package app.sticker.listeners;

import android.view.View;

import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;

public class BackClickListener implements View.OnClickListener {
    public final StickerFragment fragment;

    public BackClickListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.requireActivity().onBackPressed();
    }

}
