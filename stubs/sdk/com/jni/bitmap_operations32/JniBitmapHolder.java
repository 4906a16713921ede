// Small replacement for JniBitmapHolder (native library, not served): keeps a copy of a bitmap and
// crops, rotates and hands it back, done in Java on android.graphics.Bitmap.
package com.jni.bitmap_operations32;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class JniBitmapHolder {
    /**
     * This stub keeps a Bitmap on the Java heap, whereas the library keeps the pixels in native
     * memory.
     */
    private Bitmap stored;

    public JniBitmapHolder storeBitmap(Bitmap bitmap) {
        freeBitmap();
        stored = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return this;
    }

    public Bitmap getBitmap() {
        return stored == null ? null : stored.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap getBitmapAndFree() {
        Bitmap bitmap = stored;
        stored = null;
        return bitmap;
    }

    public void freeBitmap() {
        if (stored != null) {
            stored.recycle();
            stored = null;
        }
    }

    public void cropBitmap(int left, int top, int right, int bottom) {
        if (stored == null) {
            return;
        }
        int l = Math.max(0, left);
        int t = Math.max(0, top);
        int r = Math.min(stored.getWidth(), right);
        int b = Math.min(stored.getHeight(), bottom);
        if (r <= l || b <= t) {
            return;
        }
        replace(Bitmap.createBitmap(stored, l, t, r - l, b - t));
    }

    public void rotateBitmapCw90() {
        rotate(90);
    }

    public void rotateBitmapCcw90() {
        rotate(-90);
    }

    public void rotateBitmap180() {
        rotate(180);
    }

    private void rotate(float degrees) {
        if (stored == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        replace(Bitmap.createBitmap(stored, 0, 0, stored.getWidth(), stored.getHeight(), matrix, true));
    }

    private void replace(Bitmap bitmap) {
        if (bitmap != stored) {
            stored.recycle();
        }
        stored = bitmap;
    }
}
