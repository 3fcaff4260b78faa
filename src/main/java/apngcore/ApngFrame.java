package apngcore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import animframe.AnimationFrame;

import apngio.ApngOutput;
import apngio.ApngReader;

import java.util.ArrayList;

/**
 * A frame of an APNG: its fcTL settings, its image data chunks (IDAT or fdAT), the 13 IHDR bytes
 * of the file (frameData) and the file's other chunks (palette, transparency, ...), from which a
 * PNG of the frame alone is assembled and decoded.
 */
public class ApngFrame extends AnimationFrame {
    public final int disposeOp;
    public final int blendOp;
    public final ArrayList<Chunk> chunks = new ArrayList<>();
    public ArrayList<Chunk> extraChunks = new ArrayList<>();
    public byte[] frameData = new byte[0];

    public ApngFrame(ApngReader reader, FrameControlChunk control) {
        super(reader);
        x = control.xOffset;
        y = control.yOffset;
        width = control.width;
        height = control.height;
        disposeOp = control.disposeOp;
        blendOp = control.blendOp;
        // A zero denominator means 1/100 s; a zero delay is shown as 100 ms like browsers do.
        int den = control.delayDen == 0 ? 100 : control.delayDen;
        durationMs = control.delayNum * 1000 / den;
        if (durationMs <= 0) {
            durationMs = 100;
        }
    }

    @Override
    public Bitmap decode(ApngOutput output, BitmapFactory.Options options) {
        output.reset();
        byte[] header = frameData.clone();
        if (header.length >= 8) {
            writeInt(header, 0, width);
            writeInt(header, 4, height);
        }
        output.writeChunk("IHDR", header, 0, header.length);
        for (Chunk chunk : extraChunks) {
            if (!"acTL".equals(chunk.type) && !"fcTL".equals(chunk.type)) {
                output.writeChunk(chunk.type, chunk.data, 0, chunk.data.length);
            }
        }
        for (Chunk chunk : chunks) {
            if (chunk instanceof FrameDataChunk) {
                output.writeChunk("IDAT", chunk.data, 4, chunk.data.length - 4);
            } else {
                output.writeChunk("IDAT", chunk.data, 0, chunk.data.length);
            }
        }
        output.writeChunk("IEND", new byte[0], 0, 0);
        byte[] png = output.toByteArray();
        return BitmapFactory.decodeByteArray(png, 0, png.length, options);
    }

    private static void writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }
}
