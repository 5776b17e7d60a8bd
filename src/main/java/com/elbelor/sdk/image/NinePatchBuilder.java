/*
 * Builds a NinePatchDrawable from a bitmap that carries nine-patch markers in a one-pixel border.
 * Stretch ranges are read from the top row and left column of the full bitmap, and then the border
 * is cropped off. The ranges, already shifted to cropped coordinates, are packed into the binary
 * chunk that NinePatchDrawable takes along with the cropped bitmap. PatchDivisions and PatchRange
 * carry the ranges between these steps.
 */
package com.elbelor.sdk.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class NinePatchBuilder {
    public static NinePatchDrawable createNinePatch(Resources resources, Bitmap patchBitmap) {
        // Divisions must be read before cropping, because the marker pixels live in the border
        // that cropBorder removes.
        PatchDivisions patchDivisions = findPatchDivisions(patchBitmap);
        Bitmap bitmap = cropBorder(patchBitmap);
        return buildNinePatchDrawable(resources, bitmap, patchDivisions.xDivisions, patchDivisions.yDivisions, null);
    }

    private static NinePatchDrawable buildNinePatchDrawable(Resources resources, Bitmap bitmap, List<PatchRange> xDivisions, List<PatchRange> yDivisions, String name) {
        ByteBuffer buffer = buildChunkBuffer(xDivisions, yDivisions);
        byte[] chunk = buffer.array();
        // An empty Rect gives zero padding on every side.
        return new NinePatchDrawable(resources, bitmap, chunk, new Rect(), name);
    }

    private static ByteBuffer buildChunkBuffer(List<PatchRange> xDivisions, List<PatchRange> yDivisions) {
        // One x range and one y range give 4 + 28 + 8 + 8 + 36 = 84 bytes; each extra range adds 8
        // bytes for its start and end ints.
        int size =
                1 + 1 + 1 + 1 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + // header
                xDivisions.size() * 8 +                      // x divisions
                yDivisions.size() * 8 +                      // y divisions
                9 * 4;                                       // colors

        // There are two entries per range, its start and its end. The byte casts below keep these
        // counts exact only while an axis has at most 63 ranges, because larger counts wrap.
        int width = xDivisions.size() * 2;
        int height = yDivisions.size() * 2;

        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        buffer.put((byte)1);
        buffer.put((byte)width);          // x divisions
        buffer.put((byte)height);         // y divisions
        buffer.put((byte)9);              // color count
        buffer.putInt(0);                 // skip 0
        buffer.putInt(0);                 // skip 0
        buffer.putInt(0);                 // skip 0
        buffer.putInt(0);                 // skip 0
        buffer.putInt(0);                 // skip 0
        buffer.putInt(0);                 // skip 0
        buffer.putInt(0);                 // skip 0

        for (PatchRange range : xDivisions) {
            buffer.putInt(range.start);
            buffer.putInt(range.end);
        }
        for (PatchRange range : yDivisions) {
            buffer.putInt(range.start);
            buffer.putInt(range.end);
        }

        // Nine color ints are all set to 1, matching the color count of 9 written in the header.
        buffer.putInt(1);                 // color 1
        buffer.putInt(1);                 // color 2
        buffer.putInt(1);                 // color 3
        buffer.putInt(1);                 // color 4
        buffer.putInt(1);                 // color 5
        buffer.putInt(1);                 // color 6
        buffer.putInt(1);                 // color 7
        buffer.putInt(1);                 // color 8
        buffer.putInt(1);                 // color 9
        return buffer;
    }

    /**
     * A range is a run of fully opaque black pixels (ARGB exactly 0xFF000000), and any other pixel
     * ends a run, including near-black or partly transparent ones. Both loops run from 1 to length
     * - 2, so the corner pixels are never read.
     */
    private static PatchDivisions findPatchDivisions(Bitmap patchBitmap) {
        final int MAX_X_INDEX = patchBitmap.getWidth();
        final int MAX_Y_INDEX = patchBitmap.getHeight();

        int testPixel;
        int alpha;
        int red;
        int green;
        int blue;

        List<PatchRange> xDivisions = new ArrayList<PatchRange>();
        List<PatchRange> yDivisions = new ArrayList<PatchRange>();

        { // xDivisions
            int startX = -1;
            for (int idxX = 1; idxX < MAX_X_INDEX - 1; idxX++) {
                testPixel = patchBitmap.getPixel(idxX, 0);
                alpha = Color.alpha(testPixel);
                red = Color.red(testPixel);
                green = Color.green(testPixel);
                blue = Color.blue(testPixel);
                if (alpha == 255 && red == 0 && green == 0 && blue == 0) {
                    if (startX == -1) {
                        // Subtracting 1 turns a bitmap x into a cropped x, since cropping drops
                        // column 0.
                        startX = idxX - 1;
                    }
                } else if (startX != -1) {
                    PatchRange divide = new PatchRange();
                    divide.start = startX;
                    // The end is exclusive. In a 10-pixel-wide bitmap with black pixels at x =
                    // 3..5, the pixel at x = 6 closes the range with start 2 and end 5, which
                    // covers cropped pixels 2 to 4.
                    divide.end = idxX - 1;
                    xDivisions.add(divide);
                    startX = -1;
                }
            }
            // A run still open at the last scanned pixel ends at MAX_X_INDEX - 2, the cropped
            // width, for example 8 for a 10-pixel-wide bitmap.
            if (startX != -1) {
                PatchRange divide = new PatchRange();
                divide.start = startX;
                divide.end = MAX_X_INDEX - 2;
                xDivisions.add(divide);
            }
        }

        {
            // Writes each x range to standard output as (start,end).
            for (PatchRange range : xDivisions) {
                System.out.println("(" + range.start + "," + range.end + ")");
            }
        }

        { // yDivisions
            int startY = -1;
            // Runs the same scan down the left column (x = 0) to find the vertical stretch ranges.
            for (int idxY = 1; idxY < MAX_Y_INDEX - 1; idxY++) {
                testPixel = patchBitmap.getPixel(0, idxY);
                alpha = Color.alpha(testPixel);
                red = Color.red(testPixel);
                green = Color.green(testPixel);
                blue = Color.blue(testPixel);
                if (alpha == 255 && red == 0 && green == 0 && blue == 0) {
                    if (startY == -1) {
                        startY = idxY - 1;
                    }
                } else if (startY != -1) {
                    PatchRange divide = new PatchRange();
                    divide.start = startY;
                    divide.end = idxY - 1;
                    yDivisions.add(divide);
                    startY = -1;
                }
            }
            if (startY != -1) {
                PatchRange divide = new PatchRange();
                divide.start = startY;
                divide.end = MAX_Y_INDEX - 2;
                yDivisions.add(divide);
            }
        }

        {
            for (PatchRange range : yDivisions) {
                System.out.println("(" + range.start + "," + range.end + ")");
            }
        }

        PatchDivisions divisions = new PatchDivisions();
        divisions.xDivisions = xDivisions;
        divisions.yDivisions = yDivisions;
        return divisions;
    }

    /**
     * Width and height must both be at least 3, or createBitmap gets a zero or negative size; the
     * result is the interior without the marker border.
     */
    private static Bitmap cropBorder(Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
    }
}
