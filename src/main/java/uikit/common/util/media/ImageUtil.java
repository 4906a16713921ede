/*
 * Static helpers for images the app shows or picks. They snapshot a view, decode a file at reduced
 * size, and turn a picked image's Uri into a file path. They also read an image's EXIF rotation
 * through that path and release an ImageView's bitmap.
 */
package uikit.common.util.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

public class ImageUtil {
    /** What the view shows now, drawn into a bitmap of its size. */
    public static Bitmap getBitmapFromView(View view) {
        // A view not yet laid out has a width or height of 0, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The image file decoded at the smallest power-of-two sampling that still covers reqWidth x reqHeight. */
    public static Bitmap getBitmapFromPath(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next halving still meets both sizes. Example: 4000x3000 for
        // 1000x700 gives 2000x1500 at 2 and 1000x750 at 4, but 500x375 at 8, so the sample is 4.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The file path behind a file:// or media content:// address. */
    public static String getPathFromUrl(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor and accepts a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DATA, the only column in the projection.
                return cursor.getString(0);
            }
        }
        // Null when there is no cursor or no row.
        return null;
    }

    /** Degrees the image is turned by, from its EXIF orientation. */
    public static int getOrientationDegree(Context context, Uri uri) throws IOException {
        // Reads EXIF from the path getPathFromUrl gives, so it only works for Uris that resolve to
        // a file.
        ExifInterface exif = new ExifInterface(getPathFromUrl(context, uri));
        // A missing tag counts as normal, and flipped or transposed orientations also give 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Drops the image view's bitmap and frees it. */
    public static void recycleImageView(View view) {
        if (!(view instanceof ImageView)) {
            return;
        }
        Drawable drawable = ((ImageView) view).getDrawable();
        ((ImageView) view).setImageDrawable(null);
        // The view is cleared first so it no longer draws the bitmap, and a bitmap that is already
        // recycled is skipped.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }
}
