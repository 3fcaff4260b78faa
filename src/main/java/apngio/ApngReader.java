package apngio;

import com.github.penfeizhou.animation.io.Reader;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the big-endian fields of a PNG/APNG file from a reader of its bytes.
 */
public class ApngReader {
    public final Reader stream;

    public ApngReader(Reader stream) {
        this.stream = stream;
    }

    /**
     * Reads as many bytes as text has and tells whether they are its characters (ISO-8859-1).
     */
    public final boolean expect(String text) throws IOException {
        byte[] expected = text.getBytes(StandardCharsets.ISO_8859_1);
        byte[] actual = new byte[expected.length];
        readFully(actual, 0, actual.length);
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != actual[i]) {
                return false;
            }
        }
        return true;
    }

    public final void readFully(byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            int read = stream.read(buffer, offset, length);
            if (read <= 0) {
                throw new EOFException();
            }
            offset += read;
            length -= read;
        }
    }

    public final int readInt() throws IOException {
        byte[] bytes = new byte[4];
        readFully(bytes, 0, 4);
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    public final String readFourCC() throws IOException {
        byte[] bytes = new byte[4];
        readFully(bytes, 0, 4);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * Goes back to the start of the file.
     */
    public final void reset() throws IOException {
        stream.reset();
    }
}
