package apngcore;

/**
 * IDAT: image data of the default image (the first frame when an fcTL comes before it).
 */
public class ImageDataChunk extends Chunk {
}
