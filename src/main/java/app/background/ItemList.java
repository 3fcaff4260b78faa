/*
 * Keeps a thread-safe list of VideoTemplate objects, where a template's folder serves as its key
 * for insert-or-replace.
 */
package app.background;

import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ItemList {

    public final CopyOnWriteArrayList<VideoTemplate> items;

    public ItemList() {
        items = new CopyOnWriteArrayList<>();
    }

    /**
     * Replacing in place keeps the template's position. The method is synchronized, so two
     * concurrent adds for the same folder can't both append. TextUtils.equals treats two null
     * folders as equal.
     */
    public final synchronized void addOrUpdate(VideoTemplate newTemplate) {
        int index = -1;
        for (int i = 0; i < items.size(); ++i) {
            final VideoTemplate template = items.get(i);
            if (TextUtils.equals(template.getFolder(), newTemplate.getFolder())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            items.set(index, newTemplate);
        } else {
            items.add(newTemplate);
        }
    }

    /**
     * Matches by filename rather than by folder as addOrUpdate does, and returns -1 when absent.
     */
    public final int indexOf(VideoTemplate templateItem) {
        for (int i = 0; i < items.size(); ++i) {
            final VideoTemplate template = items.get(i);
            if (TextUtils.equals(template.getFilename(), templateItem.getFilename())) {
                return i;
            }
        }
        return -1;
    }
}
