package app.telrenor;

import app.scene.tools.TrimCropLayoutListener;
import app.scene.tools.TrimCropRunnable;

/**
 * Step posted on the player's view with its object and a kind. Kind 11: the trim-and-crop preview
 * has its fitted size and holds the player view (TrimCropLayoutListener), so the cut is applied
 * there: the player seeks to the trim start and crop editing starts at the new view size
 * (TrimCropRunnable step 1). No other kind is posted in the tree.
 */
public final class ApplyCutsTask implements Runnable {
    public final Object target;
    public final int kind;

    public ApplyCutsTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11:
                TrimCropLayoutListener listener = (TrimCropLayoutListener) this.target;
                new TrimCropRunnable(listener.fragment, 1).run();
                break;
            default:
                break;
        }
    }
}
