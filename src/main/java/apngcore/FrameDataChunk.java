package apngcore;

/**
 * fdAT: image data of a frame after the first; the data after its 4-byte sequence number is what
 * an IDAT chunk would hold.
 */
public class FrameDataChunk extends Chunk {
    public int sequenceNumber;

    @Override
    public void parse() {
        sequenceNumber = readInt(data, 0);
    }
}
