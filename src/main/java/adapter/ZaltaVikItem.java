package adapter;

import app.background.VideoTemplate;

/**
 * An entry of the sticker panel's AI sticker group: either the entry that opens the AI sticker
 * generator (aiFeature) or one generated sticker, whose picture is the file getFilename() in
 * getFolder().
 */
public class ZaltaVikItem extends VideoTemplate {
    public final boolean aiFeature;

    public ZaltaVikItem(boolean aiFeature) {
        this.aiFeature = aiFeature;
    }
}
