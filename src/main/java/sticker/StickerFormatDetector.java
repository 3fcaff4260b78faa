package sticker;

import apngcore.AnimationControlChunk;
import apngcore.ApngParser;
import apngcore.Chunk;
import apngcore.EndChunk;
import apngcore.ImageDataChunk;
import apngio.ApngReader;

import com.github.penfeizhou.animation.io.Reader;

import java.io.IOException;

/**
 * Tells sticker files apart by their content.
 */
public final class StickerFormatDetector {

    private StickerFormatDetector() {}

    /**
     * An animated PNG: a PNG whose animation control chunk (acTL) comes before its image data.
     * Such a sticker's frames are extracted into a folder of its own. A stream that is not a PNG
     * gives false; a malformed chunk throws.
     */
    public static boolean isMaskSticker(Reader reader) throws IOException {
        ApngReader pngReader = new ApngReader(reader);
        if (!pngReader.expect("\u0089PNG") || !pngReader.expect("\r\n\u001a\n")) {
            return false;
        }
        while (true) {
            Chunk chunk = ApngParser.readChunk(pngReader);
            if (chunk instanceof AnimationControlChunk) {
                return true;
            }
            if (chunk instanceof ImageDataChunk || chunk instanceof EndChunk) {
                return false;
            }
        }
    }
}
