/*
 * Wraps a Bitmap and can shrink it to fit within a maximum width and height while keeping its
 * aspect ratio; the three-argument constructor resizes at once, and getBitmap returns the current
 * result.
 */
package com.norrerio.cscfrt;

import android.graphics.Bitmap;

public class BitmapProcessor {

    private Bitmap _bitmap;

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public BitmapProcessor(final Bitmap bitmap) {
        this._bitmap = bitmap;
    }

    public BitmapProcessor(final Bitmap bitmap, final int maxWidth, final int maxHeight) {
        this._bitmap = bitmap;
        this.resizeIfBiggerThan(maxWidth, maxHeight);
    }

    /**
     * The checks use >=, so an image exactly at a limit is rescaled too. Example with limits
     * 800x800: a 1000x3000 image first scales by width to 800x2400, then by height (ratio 3) to
     * 266x800.
     */
    public Bitmap resizeIfBiggerThan(final int maxWidth, final int maxHeight) {
        int width = _bitmap.getWidth();
        int height = _bitmap.getHeight();
        if (width >= maxWidth || height >= maxHeight) {

            if (width >= maxWidth) {
                float widthRatio = (float) width / (float) maxWidth;
                height = (int) ((float) height / widthRatio);
                width = maxWidth;
            }

            if (height >= maxHeight) {
                float heightRatio = (float) height / (float) maxHeight;
                width = (int) ((float) width / heightRatio);

                if (width >= maxWidth) {
                    float widthRatio = (float) width / (float) maxWidth;
                    height = (int) ((float) maxHeight / widthRatio);
                    width = maxWidth;

                } else {
                    height = maxHeight;
                }
            }

            final Bitmap original = _bitmap;
            _bitmap = Bitmap.createScaledBitmap(original, width, height, true);
        }
        return _bitmap;
    }
}
