package app.callbacks;

import com.torletro.videoaddesigner.activity.ClipSelectionActivity;

/**
 * Runnable posted by a finished download; [kind] selects what it does. Kind 2 (posted by
 * FavoriteDownloadTask.complete) tells the download's callback, where it has one, that the file is
 * ready; the follow-up task that dismisses the dialog is posted after it.
 */
public final class ProducingDialogRunnable implements Runnable {
    public final Object thisArg;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final int kind;

    public ProducingDialogRunnable(Object thisArg, Object arg1, Object arg2, Object arg3, int kind) {
        this.thisArg = thisArg;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                if (arg1 != null) ((ClipSelectionActivity.FavoriteDownloadCallback) arg1).onSuccess();
                return;
        }
    }
}
