/*
 * Blurs a bitmap with a box filter of width 2*radius+1 in two separable passes. The rows are
 * averaged first into the r, g and b arrays, and then the columns of those arrays are averaged
 * back into the pixel buffer, keeping the original alpha. Each step adds the pixel entering the
 * window and subtracts the one leaving it, so the cost per pixel doesn't grow with radius. At the
 * edges the border pixel is repeated. A new ARGB_8888 bitmap is returned.
 */
package com.privelia.oldface.util;

import android.graphics.Bitmap;

public class StackBlur {
    public static Bitmap blur(Bitmap original, int radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] enterIndex = new int[Math.max(w, h)];
        int[] leaveIndex = new int[Math.max(w, h)];
        // dv[s] equals s/div. A window sum is at most 255*div, so 256*div entries cover every sum;
        // with radius 2, div is 5 and a sum of 500 maps to 100.
        int[] dv = new int[(256 * div)];
        for (int i = 0; i < 256 * div; i++) {
            dv[i] = i / div;
        }
        int[] pix = new int[wh];
        original.getPixels(pix, 0, w, 0, 0, w, h);
        int yi = 0;
        int yw = 0;
        // horizontal pass: sliding window sum along each row
        for (int y = 0; y < h; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                rsum += (16711680 & p) >> 16;
                gsum += (65280 & p) >> 8;
                bsum += p & 255;
            }
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Window edges depend only on x, so they are computed on row 0 and reused.
                if (y == 0) {
                    // With radius 1 and x 0, the window {0,0,1} gains column 2 and loses column 0,
                    // becoming {0,1,2}.
                    enterIndex[x] = Math.min(x + radius + 1, wm);
                    leaveIndex[x] = Math.max(x - radius, 0);
                }
                int p1 = pix[yw + enterIndex[x]];
                int p2 = pix[yw + leaveIndex[x]];
                // Both masked values are multiples of 2^16, so shifting their difference gives the
                // exact channel difference, negative ones included.
                rsum += ((16711680 & p1) - (16711680 & p2)) >> 16;
                gsum += ((65280 & p1) - (65280 & p2)) >> 8;
                bsum += (p1 & 255) - (p2 & 255);
                yi++;
            }
            yw += w;
        }
        // vertical pass: sliding window sum along each column, keeping alpha
        for (int x = 0; x < w; x++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.min(Math.max(0, yp), hm * w) + x;
                rsum += r[yi];
                gsum += g[yi];
                bsum += b[yi];
                yp += w;
            }
            yi = x;
            for (int y = 0; y < h; y++) {
                // The alpha byte is copied from the original pixel.
                pix[yi] = (pix[yi] & -16777216) >> 24 << 24 | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
                if (x == 0) {
                    // The same arrays now hold row offsets, which is why they were sized max(w,
                    // h).
                    enterIndex[y] = Math.min(y + radius + 1, hm) * w;
                    leaveIndex[y] = Math.max(y - radius, 0) * w;
                }
                int p1 = x + enterIndex[y];
                int p2 = x + leaveIndex[y];
                rsum += r[p1] - r[p2];
                gsum += g[p1] - g[p2];
                bsum += b[p1] - b[p2];
                yi += w;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
