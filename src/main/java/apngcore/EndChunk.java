package apngcore;

/**
 * IEND: the end of the file.
 */
public class EndChunk extends Chunk {
}
