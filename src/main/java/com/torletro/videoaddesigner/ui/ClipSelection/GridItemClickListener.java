/*
 * Click handler bound to one grid item. In mode 0 the item is a panel entry, and its kind chooses
 * between AI image generation and AI video generation. Any other kind does nothing. In every other
 * mode the item is played through the adapter's callback, unless it has been flagged isWrong, in
 * which case an error text is set on the activity's content view.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;

import app.background.SourceInfo;

public final class GridItemClickListener implements View.OnClickListener {
    public final int mode;
    public final SourceGridAdapter adapter;
    public final SourceInfo item;

    public GridItemClickListener(SourceGridAdapter adapter, SourceInfo info, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = info;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                SourceGridAdapter adapter = this.adapter;

                var item = this.item;
                int kind = item.kind;
                final var callback = adapter.callback;
                // kind holds a string resource id, so comparing it with R.string ids selects the
                // action.
                if (kind == R.string.source_panel_ai_image) {
                    callback.onClickGenerateAIImage();
                } else if (kind == R.string.source_panel_ai_video) {
                    callback.onClickGenerateQuaveRio();
                }

                break;
            default:

                var adapter2 = this.adapter;
                var info = this.item;

                // isWrong is set, for example, by ThumbnailLoadListener when the thumbnail fails
                // to load, so such items show the error instead of being played.
                if (info.isWrong) {
                    Activity activity = adapter2.activity;
                    Window window1 = activity.getWindow();
                    // getWindow can return null, and in that case the message is skipped.
                    if (window1 != null) {
                        App.setViewText(R.string.clip_select_error, window1.getDecorView().findViewById(android.R.id.content));
                    }
                } else {
                    adapter2.callback.onClickPlayButton(info);
                }
                break;
        }
    }
}
