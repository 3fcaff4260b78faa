package apngio;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Assembles the bytes of a PNG file chunk by chunk (big-endian length, type, data, CRC of type
 * and data), so that one APNG frame can be handed to the platform's PNG decoder.
 */
public class ApngOutput {
    public static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final CRC32 crc = new CRC32();

    /**
     * Empties the buffer and writes the PNG signature.
     */
    public final void reset() {
        buffer.reset();
        buffer.write(PNG_SIGNATURE, 0, PNG_SIGNATURE.length);
    }

    public final void writeInt(int value) {
        buffer.write((value >>> 24) & 0xFF);
        buffer.write((value >>> 16) & 0xFF);
        buffer.write((value >>> 8) & 0xFF);
        buffer.write(value & 0xFF);
    }

    public final void writeChunk(String type, byte[] data, int offset, int length) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(length);
        buffer.write(typeBytes, 0, 4);
        buffer.write(data, offset, length);
        crc.reset();
        crc.update(typeBytes, 0, 4);
        crc.update(data, offset, length);
        writeInt((int) crc.getValue());
    }

    public final byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
