package com.seltatra.screen.locker.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Loads theme images from files and blurs wallpapers.
 */
public class BitmapUtils {

    /** The blur works on a copy this many times smaller, then scales the result back. */
    private static final int BLUR_SCALE = 4;

    /**
     * Counts pixels of the copy scaled down by BLUR_SCALE, so at full size it spreads over about 8
     * * 4 = 32 pixels.
     */
    private static final int DEFAULT_BLUR_RADIUS = 8;

    /**
     * Decodes a whole image file. A missing file, or one that does not decode as an image,
     * throws FileNotFoundException, so callers can fall back to the bundled images.
     */
    private static Bitmap decode(String path) throws FileNotFoundException {
        // BitmapFactory.decodeFile gives null both for a missing file and for bad data; this check
        // lets the message tell the two apart.
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new FileNotFoundException("not an image: " + path);
        }
        return bitmap;
    }

    /** Theme images of every kind; also the check that a theme is complete. */
    public static Bitmap getBitmapFromPath(String path) throws FileNotFoundException {
        return decode(path);
    }

    public static Bitmap blur(Bitmap bitmap, Context context) {
        return blur(bitmap, context, DEFAULT_BLUR_RADIUS);
    }

    /**
     * Box blur in plain Java (RenderScript is deprecated). It runs on a copy scaled down by
     * BLUR_SCALE, so the radius counts pixels of that copy; the result has the original size.
     */
    public static Bitmap blur(Bitmap bitmap, Context context, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Math.max keeps both sides at least 1: a 3x2 image would otherwise scale to 0x0, which
        // createScaledBitmap rejects.
        int w = Math.max(1, width / BLUR_SCALE);
        int h = Math.max(1, height / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius below 1 is raised to 1, so the smallest box is 3 pixels wide.
        int r = Math.max(1, radius);
        int[] tmp = new int[w * h];
        // Rows first into tmp, then columns back into pixels, so pixels holds the final result.
        boxBlur(pixels, tmp, w, h, r, true);
        boxBlur(tmp, pixels, w, h, r, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(out, width, height, true);
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, with a running sum per channel;
     * pixels past the edge repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int size = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            // Fills the window for the first pixel, indices -r..r, with the edge pixel repeated.
            for (int i = -r; i <= r; i++) {
                int c = in[start + clamp(i, len) * step];
                // The unsigned shift keeps alpha in 0..255; a signed shift would make opaque
                // pixels negative.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Integer average of 2r+1 samples; e.g. with r = 8, a sum of 2040 gives 2040 / 17
                // = 120.
                out[start + i * step] = ((a / size) << 24) | ((red / size) << 16)
                        | ((g / size) << 8) | (b / size);
                // After pixel i is written, the window moves to i + 1: pixel i + r + 1 comes in
                // and pixel i - r leaves.
                int add = in[start + clamp(i + r + 1, len) * step];
                int del = in[start + clamp(i - r, len) * step];
                a += (add >>> 24) - (del >>> 24);
                red += ((add >> 16) & 0xff) - ((del >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((del >> 8) & 0xff);
                b += (add & 0xff) - (del & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    public static Drawable BitmaptoDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
}
