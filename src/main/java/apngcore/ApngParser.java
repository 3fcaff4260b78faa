/*
 * Reads one chunk at a time from an ApngReader, creates the Chunk subclass that its type names and
 * lets that subclass parse its fields.
 */
package apngcore;

import apngio.ApngReader;

import java.io.IOException;

/**
 * Reads the chunks of a PNG/APNG file into their kinds.
 */
public class ApngParser {
    /**
     * The file is not a PNG or its chunks are malformed.
     */
    public static class FormatException extends IOException {
        public FormatException() {
            super("APNG Format error");
        }
    }

    /**
     * Reads the length, type, data and CRC in file order, so the reader must stand at the start of
     * a chunk; running out of bytes throws EOFException.
     */
    public static Chunk readChunk(ApngReader reader) throws IOException {
        int length = reader.readInt();
        // A length with its top bit set reads as negative and is rejected before any array is
        // allocated.
        if (length < 0) {
            throw new FormatException();
        }
        String type = reader.readFourCC();
        Chunk chunk;
        if ("IHDR".equals(type)) {
            chunk = new HeaderChunk();
        } else if ("acTL".equals(type)) {
            chunk = new AnimationControlChunk();
        } else if ("fcTL".equals(type)) {
            chunk = new FrameControlChunk();
        } else if ("fdAT".equals(type)) {
            chunk = new FrameDataChunk();
        } else if ("IDAT".equals(type)) {
            chunk = new ImageDataChunk();
        } else if ("IEND".equals(type)) {
            chunk = new EndChunk();
        } else {
            chunk = new Chunk();
        }
        chunk.type = type;
        chunk.length = length;
        chunk.data = new byte[length];
        reader.readFully(chunk.data, 0, length);
        chunk.crc = reader.readInt();
        // parse runs last because subclasses read their fields from data; a chunk too short for
        // those fields throws ArrayIndexOutOfBoundsException.
        chunk.parse();
        return chunk;
    }
}
