/*
 * Stretches a bitmap to an exact new size, ignoring its aspect ratio. It draws the source through
 * a scaling canvas onto a new ARGB_8888 bitmap.
 */
package com.greedygame.android.core.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapScaler {
    public static Bitmap scale(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap destinationBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float scaleX = (float) newWidth / bitmap.getWidth();
        float scaleY = (float) newHeight / bitmap.getHeight();

        float pivotX = newWidth / 2.0F;
        float pivotY = newHeight / 2.0F;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(destinationBitmap);
        canvas.setMatrix(scaleMatrix);

        // The source is centred on the pivot before scaling. For example, 100x50 into 200x200
        // gives scales 2 and 4 and origin (50,75), and scaling about (100,100) maps the corners to
        // (0,0) and (200,200).
        float left = pivotX - (bitmap.getWidth() / 2);
        float top = pivotY - (bitmap.getHeight() / 2);

        canvas.drawBitmap(bitmap, left, top, new Paint(Paint.FILTER_BITMAP_FLAG));

        return destinationBitmap;
    }
}
