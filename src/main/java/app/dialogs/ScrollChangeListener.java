/*
 * Reacts to scroll events by hiding transient UI on the target fragment; the scroll offsets are
 * never read, so any movement, however small, triggers the action.
 */
package app.dialogs;

import android.view.View;

import com.torletro.videoaddesigner.activity.ShareableSearchFragment;
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

/**
 * Scroll handler shared by two fragments. actionId 0 expects an QuaveRioPromptSettingFragment
 * target, and any other value expects a ShareableSearchFragment. A mismatched target throws
 * ClassCastException.
 */
public final class ScrollChangeListener implements View.OnScrollChangeListener {

    public final int actionId;
    public final ViewDestroyingFragment target;

    public ScrollChangeListener(ViewDestroyingFragment target, int id) {
        this.actionId = id;
        this.target = target;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (actionId) {
            case 0: {
                ((QuaveRioPromptSettingFragment)target).hideMessages();
                return;
            }
            default: {
                ShareableSearchFragment fragment = (ShareableSearchFragment)target;
                // The search fragment hides its keyboard only while shouldHideKeyboard is set;
                // otherwise the scroll is ignored.
                if (fragment.shouldHideKeyboard) {
                    fragment.hideKeyboard();
                }
            }
        }
    }

}
