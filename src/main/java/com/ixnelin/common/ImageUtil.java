/*
 * Copies a bitmap onto a new ARGB_8888 bitmap of the same size and draws a watermark over it. The
 * watermark's right and bottom edges sit paddingRight and paddingBottom pixels inside the source's
 * edges; the source is left unchanged.
 */
package com.ixnelin.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ImageUtil {

    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap watermark,
                                                    int paddingRight, int paddingBottom) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(watermark, src.getWidth() - watermark.getWidth() - paddingRight,
                src.getHeight() - watermark.getHeight() - paddingBottom, null);
        return bitmap;
    }
}
