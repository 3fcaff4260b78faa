/*
 * View click listener that stores a target code at construction. onClick branches on the codes 0
 * through 11 plus a default, and each branch returns at once without reading the view.
 */
package app.quaverio;

import android.view.View;

public final class NavigationClickListener implements View.OnClickListener {
    public final int target;

    /**
     * target is fixed for each instance, so one listener object serves exactly one code.
     */
    public NavigationClickListener(final int target) {
        this.target = target;
    }

    private final void handleView(final View view) {
    }

    // No kind of click does anything here.
    @Override
    public final void onClick(View view) {
        // Any value outside 0 to 11 falls to default, which behaves like the listed codes.
        switch (target) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                return;
            }
            case 4: {
                return;
            }
            case 5: {
                return;
            }
            case 6: {
                return;
            }
            case 7: {
                return;
            }
            case 8: {
                return;
            }
            case 9: {
                return;
            }
            case 10: {
                return;
            }
            case 11: {
                return;
            }
            default:
                return;
        }
    }
}
