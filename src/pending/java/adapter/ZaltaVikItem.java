package adapter;

import app.background.VideoTemplate;

/**
 * A sticker of the AI sticker (ZaltaVik) category: either the entry that opens the AI sticker
 * screen (generateEntry, first in the category when the feature is on) or a sticker that screen
 * saved under aistickers, whose file is its folder and filename (StickerToolHandler.createImageClip).
 */
public class ZaltaVikItem extends VideoTemplate {
    public final boolean generateEntry;

    public ZaltaVikItem(boolean generateEntry) {
        this.generateEntry = generateEntry;
    }
}
