package apngcore;

/**
 * One chunk of a PNG/APNG file: its type (four characters), its data and the stored CRC.
 */
public class Chunk {
    public String type;
    public int length;
    public byte[] data;
    public int crc;

    /**
     * Reads the fields of the chunk kinds that have any from data.
     */
    public void parse() {
    }

    public static int readInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    public static int readShort(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }
}
