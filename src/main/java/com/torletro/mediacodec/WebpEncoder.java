/*
 * Builds an animated WebP file one Bitmap at a time. Each addFrame scales the bitmap to the
 * encoder's fixed size and lets the platform compress it to a single-image WebP in memory. It then
 * parses that with ChunkReader to find the first chunk carrying a bitstream, and writes the
 * bitstream wrapped in an ANMF chunk through ChunkWriter. The RIFF header, a VP8X chunk with the
 * animation flag and an ANIM chunk are written once, before the first frame, as governed by
 * headerPending.
 */
package com.torletro.mediacodec;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.BitSet;

public class WebpEncoder {
    public enum ChunkType {
        VP8X,
        VP8,
        VP8L,
        ANIM,
        ANMF
    }

    /**
     * One parsed or to-be-written chunk; which fields matter depends on type. payload holds the
     * raw VP8 or VP8L bitstream for image-bearing chunks and stays null for the others.
     */
    public class WebpChunk {
        public final ChunkType type;
        public byte[] payload;

        public boolean hasAnimation;
        public boolean hasIcc;
        public boolean hasAlpha;
        public boolean hasExif;
        public boolean hasXmp;

        public int frameWidth;
        public int frameHeight;

        public int backgroundColor;
        public int loopCount;

        public boolean blendWithBackground;
        public boolean disposeBackground;
        public boolean lossless;
        public int duration;
        public int x;
        public int y;

        public WebpChunk(ChunkType chunkType) {
            this.type = chunkType;
        }
    }

    public class ChunkWriter {
        public final FileOutputStream stream;
        public int bytesWritten;

        public ChunkWriter(FileOutputStream s) {
            stream = s;
        }

        /**
         * Writes the low size bytes of value, least significant first: value 0x123456 with size 3
         * emits 56 34 12. Higher bytes are dropped, so size 3 holds 0 to 16777215.
         */
        public final void writeLittleEndian(int value, int size) throws IOException {
            ByteBuffer buf = ByteBuffer.allocate(4);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            buf.putInt(value);
            writeBytes(size, buf.array());
        }

        public final void writeBytes(int size, byte[] val) throws IOException {
            stream.write(val, 0, size);
            bytesWritten += size;
        }

        public final void writeChunk(WebpChunk chunk) throws IOException {
            System.out.println(chunk.type.toString());
            switch(chunk.type) {
                case VP8X:
                    writeBytes(4, new byte[] {'V', 'P', '8', 'X'});
                    writeLittleEndian(10, 4);
                    // These bit positions are the same ones ChunkReader.readChunk decodes.
                    // BitSet.toByteArray returns bytes only up to the highest set bit (an empty
                    // array when none is set), so its bytes are copied into a zeroed 4-byte array.
                    // With only animation set, it yields the single byte 0x02 and the field
                    // becomes 02 00 00 00.
                    BitSet flagBits = new BitSet(32);
                    flagBits.set(0, chunk.hasIcc);
                    flagBits.set(4, chunk.hasXmp);
                    flagBits.set(2, chunk.hasExif);
                    flagBits.set(3, chunk.hasAlpha);
                    flagBits.set(1, chunk.hasAnimation);
                    byte[] flags = new byte[4];
                    byte[] bytes = flagBits.toByteArray();
                    for(int i = 0; i < bytes.length; ++i) flags[i] = bytes[i];
                    writeBytes(4, flags);
                    writeLittleEndian(chunk.frameWidth, 3);
                    writeLittleEndian(chunk.frameHeight, 3);
                    break;

                case VP8:
                    writeBytes(4, new byte[] {'V', 'P', '8', ' '});
                    writeLittleEndian(chunk.payload.length, 4);
                    writeBytes(chunk.payload.length, chunk.payload);
                    break;

                case VP8L:
                    writeBytes(4, new byte[] {'V', 'P', '8', 'L'});
                    writeLittleEndian(chunk.payload.length, 4);
                    writeBytes(chunk.payload.length, chunk.payload);
                    break;

                case ANIM:
                    writeBytes(4, new byte[] {'A', 'N', 'I', 'M'});
                    // The ANIM payload is a fixed 6 bytes: 4 for the background color and 2 for
                    // the loop count.
                    writeLittleEndian(6, 4);
                    writeLittleEndian(chunk.backgroundColor, 4);
                    writeLittleEndian(chunk.loopCount, 2);
                    break;

                case ANMF:
                    writeBytes(4, new byte[] {'A', 'N', 'M', 'F'});
                    int payloadSize = chunk.payload.length;
                    // The size covers the 16-byte frame header (five 3-byte fields plus the flag
                    // byte) and the nested 8-byte chunk header: 15 + 1 + 4 + 4 = 24 bytes on top
                    // of the payload. The padding byte below is not counted, as RIFF sizes exclude
                    // it.
                    writeLittleEndian(payloadSize + 24, 4);
                    writeLittleEndian(chunk.x, 3);
                    writeLittleEndian(chunk.y, 3);
                    writeLittleEndian(chunk.frameWidth, 3);
                    writeLittleEndian(chunk.frameHeight, 3);
                    writeLittleEndian(chunk.duration, 3);
                    // blendWithBackground goes to bit 1 and disposeBackground to bit 0, the
                    // positions readChunk reads back. With both false the array is empty and the
                    // zeroed byte is written as is.
                    BitSet settings = new BitSet(8);
                    settings.set(1, chunk.blendWithBackground);
                    settings.set(0, chunk.disposeBackground);
                    byte[] setting = new byte[1];
                    bytes = settings.toByteArray();
                    for(int i = 0; i < bytes.length; ++i) setting[i] = bytes[i];
                    writeBytes(1, setting);
                    if (chunk.lossless) {
                        writeBytes(4, new byte[] {'V', 'P', '8', 'L'});
                    } else {
                        writeBytes(4, new byte[] {'V', 'P', '8', ' '});
                    }
                    writeLittleEndian(chunk.payload.length, 4);
                    writeBytes(chunk.payload.length, chunk.payload);
                    // RIFF chunks end on an even offset: an odd payload is followed by one zero byte.
                    if ((chunk.payload.length & 1) != 0) writeBytes(1, new byte[] {0});
                    break;

                default:
                    throw new IOException("Not supported chunk type.");
            }
        }
    }

    public class ChunkReader {
        public final InputStream inputStream;
        public int bytesRead;
        public int riffSize;

        public ChunkReader(InputStream s, boolean _unused) {
            inputStream = s;
        }

        /**
         * Returns whatever InputStream.read returns, which can be fewer than size bytes, or -1 at
         * end of stream. That -1 is also added to bytesRead.
         */
        public final int readBytes(byte[] dst, int size) throws IOException {
            int bytesIn = inputStream.read(dst, 0, size);
            bytesRead += bytesIn;
            return bytesIn;
        }

        /**
         * Fills a zeroed 4-byte array and decodes it little-endian, so a shorter field is
         * zero-extended: bytes 56 34 12 with size 3 give 0x123456.
         */
        public final int readLittleEndianInt(int size) throws IOException {
            byte[] value = new byte[] {0, 0, 0, 0};
            readBytes(value, size);
            ByteBuffer buf = ByteBuffer.wrap(value, 0, 4);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            return buf.getInt();
        }

        /**
         * Requires the whole payload from a single read call; any shorter result throws.
         */
        public final byte[] readPayload(int payloadSize) throws IOException {
            byte[] output = new byte[payloadSize];
            int readedBytes = readBytes(output, payloadSize);
            if(readedBytes != payloadSize) {
                throw new IOException("Can not read all bytes.");
            }
            return output;
        }

        public boolean fourccMatches(byte[] fourcc, char c0, char c1, char c2, char c3) {
            return fourcc[0] == c0 && fourcc[1] == c1 && fourcc[2] == c2 && fourcc[3] == c3;
        }

        public final void readRiffHeader() throws IOException {
            byte[] fourcc = new byte[4];
            readBytes(fourcc, 4);
            if(!fourccMatches(fourcc, 'R', 'I', 'F', 'F')) {
                throw new IOException("Expected RIFF file.");
            }
            // The RIFF size field counts the file minus its first 8 bytes. readChunk compares
            // riffSize with bytesRead after the read that hits end of stream, and that read has
            // added -1. So a 108-byte file has a field of 100 and riffSize = 107 = 108 - 1.
            riffSize = readLittleEndianInt(4) + 7;

            readBytes(fourcc, 4);
            if(!fourccMatches(fourcc, 'W', 'E', 'B', 'P')) {
                throw new IOException("Expected Webp file.");
            }
        }

        public final WebpChunk readChunk() throws IOException {
            byte[] fourcc = new byte[4];
            int bytesIn = readBytes(fourcc, 4);
            if(bytesIn <= 0) {
                if(riffSize != bytesRead) {
                    throw new IOException(String.format("Header has wrong file size: %d, expected: %d", riffSize, bytesRead));
                }
                return null;
            }
            // A zero first byte is taken as the padding after an odd-sized chunk. It is dropped,
            // the other three bytes shift left, and one more byte completes the fourcc.
            if(fourcc[0] == 0) {
                fourcc[0] = fourcc[1];
                fourcc[1] = fourcc[2];
                fourcc[2] = fourcc[3];
                bytesIn = inputStream.read(fourcc, 3, 1);
                bytesRead += bytesIn;
            }
            if(fourccMatches(fourcc, 'V', 'P', '8', ' ')) {
                int chunkSize = readLittleEndianInt(4);
                WebpChunk chunk = new WebpChunk(ChunkType.VP8);
                chunk.lossless = false;
                chunk.payload = readPayload(chunkSize);
                return chunk;

            } else if(fourccMatches(fourcc, 'V', 'P', '8', 'L')) {
                int chunkSize = readLittleEndianInt(4);
                WebpChunk chunk = new WebpChunk(ChunkType.VP8L);
                chunk.lossless = true;
                chunk.payload = readPayload(chunkSize);
                return chunk;

            } else if(fourccMatches(fourcc, 'V', 'P', '8', 'X')) {
                if(readLittleEndianInt(4) != 10) {
                    throw new IOException("Expected 10 bytes for VP8X.");
                }
                WebpChunk chunk = new WebpChunk(ChunkType.VP8X);
                byte[] flags = new byte[4];
                readBytes(flags, 4);
                BitSet bits = BitSet.valueOf(flags);
                chunk.hasIcc = bits.get(0);
                chunk.hasAnimation = bits.get(1);
                chunk.hasExif = bits.get(2);
                chunk.hasAlpha = bits.get(3);
                chunk.hasXmp = bits.get(4);
                chunk.frameWidth = readLittleEndianInt(3);
                chunk.frameHeight = readLittleEndianInt(3);
                return chunk;

            } else if(fourccMatches(fourcc, 'A', 'N', 'I', 'M')) {
                if(readLittleEndianInt(4) != 6) {
                    throw new IOException("Expected 6 bytes for ANIM.");
                }
                WebpChunk chunk = new WebpChunk(ChunkType.ANIM);
                chunk.backgroundColor = readLittleEndianInt(4);
                chunk.loopCount = readLittleEndianInt(2);
                return chunk;

            } else if(fourccMatches(fourcc, 'A', 'N', 'M', 'F')) {
                // Mirrors writeChunk: the nested fourcc and its size follow the 16 header bytes.
                // That inner size is read and discarded, and the payload length is derived as
                // ANMF_size - 24.
                int ANMF_size = readLittleEndianInt(4);
                WebpChunk ANMF = new WebpChunk(ChunkType.ANMF);
                ANMF.x = readLittleEndianInt(3);
                ANMF.y = readLittleEndianInt(3);
                ANMF.frameWidth = readLittleEndianInt(3);
                ANMF.frameHeight = readLittleEndianInt(3);
                ANMF.duration = readLittleEndianInt(3);
                byte[] data = new byte[1];
                readBytes(data, 1);
                BitSet bits = BitSet.valueOf(data);
                ANMF.blendWithBackground = bits.get(1);
                ANMF.disposeBackground = bits.get(0);
                byte[] payloadType = new byte[4];
                readBytes(payloadType, 4);
                if(fourccMatches(payloadType, 'V', 'P', '8', 'L')) {
                    ANMF.lossless = true;
                } else if (fourccMatches(payloadType, 'V', 'P', '8', ' ')) {
                    ANMF.lossless = false;
                } else {
                    throw new IOException("Not supported ANMF payload.");
                }
                readLittleEndianInt(4);
                int payload_size = ANMF_size - 24;
                ANMF.payload = readPayload(payload_size);
                return ANMF;

            } else {
                /* Unrecognized chunk: skip its data and return it without payload */
                int chunkSize = readLittleEndianInt(4);
                // Labelled VP8 but given a null payload, so addFrame's search passes over it just
                // as it does over VP8X and ANIM.
                WebpChunk chunk = new WebpChunk(ChunkType.VP8);
                readPayload(chunkSize);
                chunk.payload = null;
                return chunk;
            }
        }
    }

    public final int width;
    public final int height;
    /**
     * Goes into each ANMF chunk's 24-bit duration field, in milliseconds; quality below is handed
     * to Bitmap.compress, which accepts 0 to 100.
     */
    public int frameDurationMs = 33;
    public int quality = 80;

    public ChunkWriter writer;
    public boolean headerPending;

    /**
     * Opens or truncates the file at path immediately. A failure is rethrown unchecked, so
     * construction either yields a writer or throws.
     */
    public WebpEncoder(int _width, int _height, String path) {
        width = _width;
        height = _height;

        headerPending = true;
        try {
            FileOutputStream fout = new FileOutputStream(path);
            writer = new ChunkWriter(fout);
        } catch (IOException e) {
            throw new UncheckedIOException("Encoder failed.", e);
        }
    }

    public final void addFrame(Bitmap bitmap) {
        int frameWidth = bitmap.getWidth();
        int frameHeight = bitmap.getHeight();
        // Halves both sides while each is at least twice the target, then scales once to the exact
        // size. For example, 1280x720 aimed at 320x200 becomes 640x360, stops because 360 / 200 is
        // 1, and is then scaled to 320x200.
        while((frameWidth / width >= 2) && (frameHeight / height >= 2)) {
            frameWidth /= 2;
            frameHeight /= 2;
            bitmap = Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true);
        }
        if(frameWidth != width || frameHeight != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        WebpChunk frameChunk;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // WEBP_LOSSY exists from API 30, where the plain WEBP format is deprecated; earlier
            // releases use WEBP.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, quality, stream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.WEBP, quality, stream);
            }

            ByteArrayInputStream inStream = new ByteArrayInputStream(stream.toByteArray());
            ChunkReader reader = new ChunkReader(inStream, false);
            reader.readRiffHeader();

            // Skips VP8X, ANIM and unrecognized chunks, which carry no payload, and stops at the
            // first chunk holding a bitstream or at end of data, where readChunk returns null.
            for(;;) {
                frameChunk = reader.readChunk();
                if(frameChunk == null || frameChunk.payload != null) {
                    break;
                }
            }
            if(frameChunk.payload == null) {
                Log.e("", "Webp mux failed. Empty payload");
            }
        } catch (IOException e) {
            // A parse failure drops this frame before anything is written and leaves headerPending
            // unchanged.
            Log.e("", "", e);
            return;
        }

        try {
            // The flag is cleared before writing, so if a header write throws, later frames do not
            // write the header again.
            if (headerPending) {
                headerPending = false;
                writer.writeBytes(4, new byte[]{'R', 'I', 'F', 'F'});
                writer.writeLittleEndian(0, 4);
                writer.writeBytes(4, new byte[]{'W', 'E', 'B', 'P'});
                WebpChunk headerX = new WebpChunk(ChunkType.VP8X);
                headerX.hasAnimation = true;
                headerX.hasXmp = false;
                headerX.hasAlpha = false;
                headerX.hasExif = false;
                headerX.hasIcc = false;
                // WebP stores canvas and frame sizes minus one in 24-bit fields, so a 320x200
                // canvas is written as 319 and 199.
                headerX.frameWidth = width - 1;
                headerX.frameHeight = height - 1;
                writer.writeChunk(headerX);
                WebpChunk anim = new WebpChunk(ChunkType.ANIM);
                // All bytes 0xFF is opaque white in any channel order, and a loop count of 0 means
                // the animation repeats forever.
                anim.backgroundColor = 0xFFFFFFFF;
                anim.loopCount = 0;
                writer.writeChunk(anim);
            }

            WebpChunk frame = new WebpChunk(ChunkType.ANMF);
            frame.x = 0;
            frame.y = 0;
            frame.frameWidth = width - 1;
            frame.frameHeight = height - 1;
            frame.duration = frameDurationMs;
            // lossless selects the nested fourcc; with false the payload is tagged 'VP8 '.
            frame.lossless = false;
            frame.payload = frameChunk.payload;
            frame.blendWithBackground = false;
            frame.disposeBackground = false;
            writer.writeChunk(frame);

        } catch (IOException e) {
            // A write failure is only logged. The chunk may be partly written, and bytesWritten
            // counts only the writes that completed.
            Log.e("", "", e);
        }
    }
}
