/*
 * Routes a click on an upload queue row to the adapter's UploadQueueFragment: mode 0 cancels the
 * bound item and any other mode retries it.
 */
package app.template;

import android.view.View;

import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.UploadQueueAdapter;

import app.launcher.UploadQueueFragment;
import app.mylibrary.MyLibraryProjectItem;

public final class UploadQueueClickListener implements View.OnClickListener {

    public final UploadQueueAdapter adapter;
    public final MyLibraryProjectItem item;
    public final int mode;


    public UploadQueueClickListener(UploadQueueAdapter adapter, MyLibraryProjectItem item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (mode){

            case 0:{
                // The listener is read at click time, so clicks made before one is attached, or
                // after it is cleared, do nothing.
                UploadQueueFragment listener = adapter.listener;
                if (listener != null) {
                    listener.onCancelClick(item);
                }
                break;
            }

            default:{
                UploadQueueFragment listener = adapter.listener;
                if (listener != null) {
                    // The item is the one captured when this listener was created, not one looked
                    // up by position.
                    listener.onRetryClick(item);
                }
                break;
            }
        }
    }

}
