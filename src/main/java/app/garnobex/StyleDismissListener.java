/*
 * Reacts to a dialog being dismissed in one of two ways chosen by mode, with target and payload
 * cast to different types for each mode. Mode 0 treats target as the style fragment and payload as
 * its StyleAdapter. If a style is being applied, it cancels the child coroutines of the fragment's
 * lifecycle scope and the download manager's current tracker, then moves the adapter's selection
 * back to the fragment's current style. Any other mode treats target as a dialog listener and
 * payload as a checkbox, and reports the checked state as a positive-button click.
 */
package app.garnobex;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import catalog.PremiumCatalog.CatalogItem;
import download.DownloadManager;
import download.ProgressTracker;

import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import java.util.Iterator;

import kotlin.sequences.Sequence;

import kotlinx.coroutines.Job;
import util.LibraryFunctions;

/**
 * Dismiss listener: mode 0 stops the running style processing and restores the style selection,
 * any other mode reports the checkbox state to a dialog listener.
 */
public final class StyleDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Only 0 has its own branch in onDismiss; every other value takes the dialog-listener branch.
     */
    public final int mode;
    /**
     * Holds the StyleToolSubFragment in mode 0 and a DialogManager.OnDialogListener otherwise; the
     * casts are unchecked, so a mismatched type throws ClassCastException on dismiss.
     */
    public final Object target;
    public final Object payload;

    public StyleDismissListener(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0: {
                StyleToolSubFragment fragment = (StyleToolSubFragment) this.target;
                // When no style is being applied, nothing is cancelled or restored.
                if (fragment.isApplyingStyle) {
                    // Cancel all child jobs of the fragment's scope
                    androidx.lifecycle.LifecycleCoroutineScope scope = LibraryFunctions.lifecycleScope(fragment);
                    Job.Key key = Job.Key;
                    // Only the children are cancelled, not this job, so the lifecycle scope stays
                    // active and can still launch new coroutines.
                    Job job = scope.getCoroutineContext().get(key);
                    if (job != null) {
                        Sequence<Job> children = job.getChildren();
                        if (children != null) {
                            Iterator<Job> iterator = children.iterator();
                            while (iterator.hasNext()) {
                                Job child = iterator.next();
                                child.cancel(null);
                            }
                        }
                    }
                    DownloadManager backgroundStateManager = DownloadManager.getInstance();
                    ProgressTracker progressTracker = backgroundStateManager.currentTracker;
                    if (progressTracker != null) {
                        progressTracker.cancel();
                        // Besides cancelling the tracker, this drops its queued callbacks and
                        // messages so none of them run after dismissal.
                        backgroundStateManager.currentTracker.removeCallbacksAndMessages(null);
                    }
                    CatalogItem beforeItem = fragment.currentStyle;
                    // A null id is passed when there is no current style.
                    String beforeItemStyleId = beforeItem != null ? beforeItem.getStyleId() : null;
                    StyleAdapter adapter = (StyleAdapter) this.payload;
                    adapter.selectStyle(beforeItemStyleId);
                    CatalogItem currentItem = fragment.currentStyle;
                    String currentItemStyleId = currentItem != null ? currentItem.getStyleId() : null;
                    fragment.updateSelection(adapter, currentItemStyleId);
                }
                return;
            }
            default: {
                DialogManager.OnDialogListener listener = (DialogManager.OnDialogListener) this.target;
                if (listener != null) {
                    CompoundButton checkBox = (CheckBox) this.payload;
                    // A null checkbox counts as unchecked, so false is reported.
                    listener.onClickPositiveButton(checkBox != null && checkBox.isChecked());
                }
                return;
            }
        }
    }
}
