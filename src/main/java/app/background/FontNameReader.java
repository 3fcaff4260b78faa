/*
 * Extracts a font's full name from a TrueType or OpenType file. It walks the table directory to
 * the name table and returns the first Macintosh-platform record with name ID 4. All reads go
 * through the shared file field, which readFontName opens and closes in its finally block, so the
 * read helpers only work during that call. Any I/O error, short read or out-of-range array index
 * yields null instead of an exception.
 */
package app.background;

import java.io.IOException;
import java.io.RandomAccessFile;

import app.files.StreamUtils;

public class FontNameReader {
    public RandomAccessFile file = null;

    /**
     * Reads a big-endian unsigned 16-bit value from two bytes of the array; for example, bytes
     * 0x01 and 0x02 give 258.
     */
    public static int readUint16At(int index, byte[] array) {
        return ((array[index    ] & 0xFF) << 8) |
            ((array[index + 1] & 0xFF));
    }

    public final String readFontName(String filePath) {
        try {
            file = new RandomAccessFile(filePath, "r");

            // read sfnt version: 'true' or 0x00010000
            int sfntVersion = readInt32();
            if (sfntVersion != 0x74727565 && sfntVersion != 0x10000)
                return null;

            // Reading the four header fields moves the file pointer to the first 16-byte table
            // record.
            int numTables = readUint16(),
                searchRange = readUint16(),
                entrySelector = readUint16(),
                rangeShift = readUint16();

            for (int i = 0; i < numTables; i++) {
                int tag = readInt32();
                int checkSum = readInt32();
                int offset = readInt32();
                int length = readInt32();

                // 'name' table
                if (tag == 0x6E616D65) {
                    // The table's length and offset come from its directory entry. A length
                    // running past the end of the file makes readFully throw, which ends in null.
                    byte[] nameTable = new byte[length];

                    // read name table
                    file.seek(offset);
                    readFully(nameTable);

                    int count = readUint16At(2, nameTable);
                    int storageOffset = readUint16At(4, nameTable);
                    // Name records are 12 bytes each and start after the 6-byte header. Record j's
                    // platform ID sits at 6 + 12j and its name ID 6 bytes later, with the length
                    // and string offset at +8 and +10.
                    for (int j = 0; j < count; j++) {
                        int off = j * 12;

                        int pid = readUint16At(off + 6, nameTable);
                        int nameId = readUint16At(off + 12, nameTable);

                        // check platform id
                        if (pid != 0x0001)
                            continue;

                        // check name id
                        if (nameId != 0x0004)
                            continue;

                        // parse name string
                        int nameLength = readUint16At(off + 14, nameTable);
                        // String offsets are relative to the storage area whose start is stored at
                        // byte 4 of the table. A record whose bytes would run past the table is
                        // skipped.
                        int nameOffset = readUint16At(off + 16, nameTable) + storageOffset;
                        if (nameOffset < 0 || nameOffset + nameLength > length)
                            continue;


                        // The bytes are decoded with the platform default charset.
                        return new String(nameTable, nameOffset, nameLength);
                    }
                }
            }
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            // unreadable font file
        } finally {
            StreamUtils.closeQuietly(file);
        }

        return null;
    }

    public final void readFully(byte[] buf) throws IOException {
        if (file.read(buf) != buf.length) {
            throw new IOException();
        }
    }

    public final int readUnsignedByte() throws IOException {
        return (file.read() & 0xff);
    }

    /**
     * Combines four bytes big-endian, the byte order the sfnt format uses.
     */
    public final int readInt32() throws IOException {
        return (readUnsignedByte() << 24) |
            (readUnsignedByte() << 16) |
            (readUnsignedByte() << 8) |
            (readUnsignedByte());
    }

    public final int readUint16() throws IOException {
        return (readUnsignedByte() << 8) |
            (readUnsignedByte());
    }
}
