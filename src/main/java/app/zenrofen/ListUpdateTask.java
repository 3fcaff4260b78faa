/*
 * Publishes a prepared item list to a VideoViewModel LiveData: modes 0 and 1 both target
 * downloadedLive, and any other mode targets allVideosLive. setValue must run on the main thread,
 * which is why FileLoadTask posts this task through App.runOnMainThread.
 */
package app.zenrofen;

import java.util.ArrayList;

public final class ListUpdateTask implements Runnable {

    public final int mode;
    public final VideoViewModel viewModel;
    public final ArrayList items;

    public ListUpdateTask(VideoViewModel viewModel, ArrayList items, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                viewModel.downloadedLive.setValue(items);
                break;
            case 1:
                viewModel.downloadedLive.setValue(items);
                break;
            default:
                viewModel.allVideosLive.setValue(items);
                break;
        }
    }
}
