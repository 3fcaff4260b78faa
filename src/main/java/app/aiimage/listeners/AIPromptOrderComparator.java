/*
 * Orders prompt tab entries by their sequence field and leaves the comparison rule itself to
 * ClipOrder.compareValues.
 */
package app.aiimage.listeners;

import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage;

import java.util.Comparator;

import ordering.ClipOrder;

public final class AIPromptOrderComparator
        implements Comparator<AIImagePromptEditorPage.PromptTabData> {

    @Override
    public final int compare(
            AIImagePromptEditorPage.PromptTabData data1,
            AIImagePromptEditorPage.PromptTabData data2) {
        // A null data argument throws NullPointerException when its sequence field is read.
        return ClipOrder.compareValues(data1.sequence, data2.sequence);
    }
}
