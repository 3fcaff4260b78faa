package apngcore;

/**
 * IHDR: the image size; data keeps the 13 header bytes for the frames' own headers.
 */
public class HeaderChunk extends Chunk {
    public int width;
    public int height;

    @Override
    public void parse() {
        width = readInt(data, 0);
        height = readInt(data, 4);
    }
}
