/*
 * Runnable that appends a list of templates to the adapter and skips the call when the list is
 * empty. Both type values follow the same path, so the type does not change the outcome.
 */
package app.shareable;

import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter;

import java.util.Collection;
import java.util.List;

public final class NotifyRunnable implements Runnable {

    public final int type;

    public final List items;

    public final ShareableTemplateAdapter adapter;

    public NotifyRunnable(List list, ShareableTemplateAdapter shareableTemplateAdapter, int type) {
        this.type = type;
        this.items = list;
        this.adapter = shareableTemplateAdapter;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                List list = this.items;
                // true ^ isEmpty() is true only for a non-empty list, so an empty list leaves the
                // adapter untouched.
                if (true ^ ((Collection) list).isEmpty()) {
                    this.adapter.appendTemplates(list);
                    return;
                }
                return;
            default:
                List items = this.items;
                if (true ^ ((Collection) items).isEmpty()) {
                    this.adapter.appendTemplates(items);
                    return;
                }
                return;
        }
    }
}
