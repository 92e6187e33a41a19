/*
 * An image filter that makes pure white pixels transparent. It buffers the whole image:
 * setDimensions allocates the buffer, and each setPixels call converts incoming pixels to default
 * ARGB through the source color model and stores them. imageComplete then sends the image out row
 * by row through doPixel before passing the status on. The consumer is handed the default RGB
 * color model whatever model the source uses.
 */
package com.seltevia.FPGrapher;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

public class TransparentFilter extends ImageFilter {

    private int savedWidth, savedHeight;
    private int savedPixels[];
    private static ColorModel defaultCM = ColorModel.getRGBdefault();


    public void setDimensions(int w, int h) {
        savedWidth = w;
        savedHeight = h;
        // setPixels writes into this buffer, so the dimensions must arrive before any pixels.
        savedPixels = new int[w*h];
        consumer.setDimensions(w, h);
    }

    public void setColorModel(ColorModel model) {
        consumer.setColorModel(defaultCM);
    }

    public void setHints(int hintFlags) {
        // Output is sent in one pass of complete rows from the top, whatever order the source
        // used, and only the source's SINGLEFRAME hint is passed through.
        consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS
                            | (hintFlags & SINGLEFRAME));
    }

    private void setThePixels(int x, int y, int w, int h,
                                ColorModel model, Object pixels,
                                int off, int scansize) {
        int sIx = off;
        int dIx = y*savedWidth + x;

        boolean bytes = (pixels instanceof byte[]);

        for (int yy = 0; yy < h; yy++) {
            for (int xx = 0; xx < w; xx++) {
                // The 0xff mask reads each byte as 0 to 255, so a byte holding 200 is not taken as
                // -56.
                if (bytes)
                    savedPixels[dIx++] = model.getRGB(((byte[])pixels)[sIx++]&0xff);
                else
                    savedPixels[dIx++] = model.getRGB(((int[])pixels)[sIx++]);
            }
            // Skips the rest of each row. With w 3 and scansize 5, sIx moves past the 2 unused
            // source entries, and dIx likewise jumps to the same column in the next buffer row.
            sIx += (scansize - w);
            dIx += (savedWidth - w);
        }
    }

    public void setPixels(int x, int y, int w, int h,
                                ColorModel model, byte pixels[],
                                int off, int scansize) {
        setThePixels(x, y, w, h, model, pixels, off, scansize);
    }


    public void setPixels(int x, int y, int w, int h,
                        ColorModel model, int pixels[],
                        int off, int scansize) {
        setThePixels(x, y, w, h, model, pixels, off, scansize);
    }

    public void imageComplete(int status) {
        // On error or abort the buffered pixels are not sent.
        if (status == IMAGEERROR || status == IMAGEABORTED) {
            consumer.imageComplete(status);
            return;
        }

        int lineBuf[] = new int[savedWidth];
        for (int y = 0; y < savedHeight; y++) {
            int off = 0;
            int index = y * savedWidth;
            for (int x = 0; x < savedWidth; x++) {
                lineBuf[off++] = doPixel(savedPixels[index++]);
            }
            consumer.setPixels(0, y, savedWidth, 1,
                                defaultCM, lineBuf, 0, savedWidth);
        }
        consumer.imageComplete(status);
    }


    /* Pure white pixels become fully transparent; all others stay opaque. */
    private int doPixel(int pixel) {
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;

        // Alpha is set to opaque first, so a partly transparent non-white source pixel comes out
        // fully opaque, while 0xFFFFFFFF becomes 0x00FFFFFF.
        a = 0xff;
        r = defaultCM.getRed(pixel);
        g = defaultCM.getGreen(pixel);
        b = defaultCM.getBlue(pixel);
        if (r == 0xff && g == 0xff && b == 0xff)
            a = 0;

        pixel = (a<<24) | (r<<16) | (g<<8) | b;

        return pixel;
    }



}
