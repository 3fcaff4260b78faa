package apngcore;

/**
 * acTL: the number of frames and of plays (0 plays forever).
 */
public class AnimationControlChunk extends Chunk {
    public int frameCount;
    public int loopCount;

    @Override
    public void parse() {
        frameCount = readInt(data, 0);
        loopCount = readInt(data, 4);
    }
}
