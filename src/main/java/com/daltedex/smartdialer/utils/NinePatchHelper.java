/*
 * Turns an image carrying nine-patch border markers into a bitmap with a nine-patch chunk
 * attached. decodeFile opens the file and passes the stream to decodeStream. decodeStream decodes
 * it and builds a chunk from the one-pixel border through createPatchChunk. When the platform
 * accepts that chunk, it returns a copy with the border clipped off and the chunk stored on it by
 * reflection. createPatchChunk writes the division and color sections, then fillChunkMarkers
 * writes padding into fixed header offsets, which readPadding reads back; writeInt, putInt and
 * readInt share one little-endian four-byte layout.
 */
package com.daltedex.smartdialer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class NinePatchHelper {

    /**
     * Returns the plain decoded bitmap, border included, whenever NinePatch.isNinePatchChunk
     * rejects the built chunk.
     */
    private static Bitmap decodeStream(InputStream is) throws Exception {
        Bitmap bmp = BitmapFactory.decodeStream(is);
        byte[] chunk = createPatchChunk(bmp);
        
        if (NinePatch.isNinePatchChunk(chunk)) {
            // Drops the one-pixel marker border, so a 50x30 source yields a 48x28 bitmap.
            Bitmap clippedBitmap = Bitmap.createBitmap(bmp, 1, 1, bmp.getWidth()-2, bmp.getHeight()-2);
            // The field is looked up on the decoded bitmap's runtime class and set on the clipped
            // copy, which is created without the chunk.
            Field chunkField = bmp.getClass().getDeclaredField("mNinePatchChunk");
            chunkField.setAccessible(true);
            chunkField.set(clippedBitmap, chunk);
            bmp = clippedBitmap;
        }
        
        return bmp;
    }
    
    /**
     * The stream is closed in the finally block even when decoding throws, and the exception still
     * propagates to the caller.
     */
    public static Bitmap decodeFile(String filePath) throws Exception {
        Bitmap result = null;
        InputStream is = new FileInputStream(filePath);
        try {
            result = decodeStream(is);
        } finally {
            is.close();
        }
        return result;
    }
    
    /**
     * Reads back the four padding values that fillChunkMarkers stored at header offsets 12, 16, 20
     * and 24, so the chunk must be at least 28 bytes long.
     */
    public static void readPadding(byte[] chunk, Rect paddingStruct) {
        paddingStruct.left   = readInt(chunk, 12);
        paddingStruct.right  = readInt(chunk, 16);
        paddingStruct.top    = readInt(chunk, 20);
        paddingStruct.bottom = readInt(chunk, 24);
    }
    
    /**
     * Builds a nine-patch chunk from the black marker pixels on the bitmap's border.
     */
    private static byte[] createPatchChunk(Bitmap bmp) throws IOException {
        final int width  = bmp.getWidth();
        final int height = bmp.getHeight();
        int xDivCount = 0;
        int yDivCount = 0;
        
        // The first 32 bytes are a zeroed header: counts are patched into bytes 0 to 3 at the end,
        // padding into bytes 12 to 27, and a padding side with no marker keeps its 0.
        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
        for (int i = 0; i < 32; ++i) {
            byteOutStream.write(0);
        }
        
        int nLastColor;
        
        // Reads the top row between the two corner pixels; the bitmap must be at least 3 pixels
        // wide or rowColor[0] has no element.
        int[] rowColor = new int[width - 2];
        bmp.getPixels(rowColor, 0, width, 1, 0, width - 2, 1);
        boolean hasXPadding = false;
        boolean hasXStretch = false;
        // A black pixel at either end means a stretch run touches that edge, which removes one
        // color region below; at the far end it also needs a closing division.
        if (rowColor[0] == 0xff000000) {
            hasXPadding = true;
        }
        if (rowColor[rowColor.length - 1] == 0xff000000) {
            hasXStretch = true;
        }
        nLastColor = 0;
        // Starting from 0, each change from the previous pixel's color records that index as a
        // division, and any color change counts, not only black. For 10 pixels black at 3 to 5
        // this writes 3 and 6, so xDivCount is 2.
        for (int j = 0; j < rowColor.length; j++) {
            if (nLastColor != rowColor[j]) {
                xDivCount++;
                writeInt(byteOutStream, j);
                nLastColor = rowColor[j];
            }
        }
        // A run reaching the last pixel is never closed by a change, so the row length is appended
        // as its final division.
        if (hasXStretch) {
            xDivCount++;
            writeInt(byteOutStream, rowColor.length);
        }
        // Regions equal divisions plus one, minus one for each edge run; in the example above 2
        // divisions give 3 regions.
        int xColorCount = xDivCount + 1;
        if (hasXPadding) {
            xColorCount--;
        }
        if (hasXStretch) {
            xColorCount--;
        }

        // The same scan runs down the left column between the corners, and its divisions follow
        // the x divisions in the stream.
        int[] colColor = new int[height - 2];
        bmp.getPixels(colColor, 0, 1, 0, 1, 1, height - 2);
        boolean hasYPadding = false;
        boolean hasYStretch = false;
        if (colColor[0] == 0xff000000) {
            hasYPadding = true;
        }
        if (colColor[colColor.length - 1] == 0xff000000) {
            hasYStretch = true;
        }
        nLastColor = 0;
        for (int j = 0; j < colColor.length; j++) {
            if (nLastColor != colColor[j]) {
                yDivCount++;
                writeInt(byteOutStream, j);
                nLastColor = colColor[j];
            }
        }
        if (hasYStretch) {
            yDivCount++;
            writeInt(byteOutStream, colColor.length);
        }
        int yColorCount = yDivCount + 1;
        if (hasYPadding) {
            yColorCount--;
        }
        if (hasYStretch) {
            yColorCount--;
        }

        // One int of value 1 is written per region of the grid, so 3 by 3 regions give 9 ints.
        for (int i = 0; i < xColorCount * yColorCount; ++i) {
            writeInt(byteOutStream, 1);
        }

        // Header bytes are a flag of 1, then the x division count, the y division count and the
        // region count, each cut to a single byte.
        byte[] array = byteOutStream.toByteArray();
        array[0] = 1;
        array[1] = (byte) (xDivCount);
        array[2] = (byte) (yDivCount);
        array[3] = (byte) (xColorCount * yColorCount);
        
        fillChunkMarkers(bmp, array);
        
        return array;
    }
    
    private static void fillChunkMarkers(Bitmap bmp, byte[] chunk) {
        // Reads the bottom row between the corners. The first black pixel gives left padding and
        // the distance from the last black pixel to the end gives right padding. For 8 pixels
        // black at 2 to 5, left is 2 and right is 2.
        int[] paddingColBuf = new int[bmp.getWidth()-2];
        bmp.getPixels(paddingColBuf, 0, paddingColBuf.length, 1, bmp.getHeight()-1,
                paddingColBuf.length, 1);
        for (int i=0; i<paddingColBuf.length; ++i) {
            if (0xff000000 == paddingColBuf[i]) {
                putInt(chunk, 12, i);
                break;
            }
        }
        for (int i=paddingColBuf.length-1; i>=0; --i) {
            if (0xff000000 == paddingColBuf[i]) {
                putInt(chunk, 16, paddingColBuf.length-i-1);
                break;
            }
        }
        
        int[] paddingRowBuf = new int[bmp.getHeight()-2];
        // The right column starting at row 0 gives top and bottom padding the same way; with no
        // black pixel both stay 0.
        bmp.getPixels(paddingRowBuf, 0, 1, bmp.getWidth()-1, 0, 1, paddingRowBuf.length);
        for (int i=0; i<paddingRowBuf.length; ++i) {
            if (0xff000000 == paddingRowBuf[i]) {
                putInt(chunk, 20, i);
                break;
            }
        }
        for (int i=paddingRowBuf.length-1; i>=0; --i) {
            if (0xff000000 == paddingRowBuf[i]) {
                putInt(chunk, 24, paddingRowBuf.length-i-1);
                break;
            }
        }
    }

    /**
     * Little-endian: 300 is written as bytes 44, 1, 0, 0.
     */
    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write((v >> 0) & 0x000000ff);
        out.write((v >> 8) & 0x000000ff);
        out.write((v >> 16) & 0x000000ff);
        out.write((v >> 24) & 0x000000ff);
    }
    
    /**
     * Same byte order as writeInt, but overwrites four bytes of an existing array at offset.
     */
    private static void putInt(byte[] out, int offset, int v) {
        out[offset + 0] = (byte) (v >> 0);
        out[offset + 1] = (byte) (v >> 8);
        out[offset + 2] = (byte) (v >> 16);
        out[offset + 3] = (byte) (v >> 24);
    }
    
    /**
     * Reverses putInt; masking each byte with 0xff stops negative bytes from sign-extending.
     */
    private static int readInt(byte[] chunk, int offset) {
        return (chunk[offset + 0] & 0xff)
                | ((chunk[offset + 1] & 0xff) << 8)
                | ((chunk[offset + 2] & 0xff) << 16)
                | ((chunk[offset + 3] & 0xff) << 24);
    }
}
