/*
 * Holds the fields of one fcTL chunk, which parse reads from its data; ApngFrame copies these
 * fields and DecodingThread tests them against these constants.
 */
package apngcore;

/**
 * fcTL: the region, delay (delayNum / delayDen seconds) and dispose and blend operations of one
 * frame.
 */
public class FrameControlChunk extends Chunk {
    public static final int DISPOSE_OP_NONE = 0;
    public static final int DISPOSE_OP_BACKGROUND = 1;
    public static final int DISPOSE_OP_PREVIOUS = 2;
    public static final int BLEND_OP_SOURCE = 0;
    public static final int BLEND_OP_OVER = 1;

    public int sequenceNumber;
    public int width;
    public int height;
    public int xOffset;
    public int yOffset;
    public int delayNum;
    public int delayDen;
    public int disposeOp;
    public int blendOp;

    /**
     * The offsets follow the fcTL layout: five 4-byte ints, two 2-byte delay parts, then one byte
     * each for dispose and blend.
     */
    @Override
    public void parse() {
        sequenceNumber = readInt(data, 0);
        width = readInt(data, 4);
        height = readInt(data, 8);
        xOffset = readInt(data, 12);
        yOffset = readInt(data, 16);
        delayNum = readShort(data, 20);
        delayDen = readShort(data, 22);
        disposeOp = data[24];
        blendOp = data[25];
    }
}
