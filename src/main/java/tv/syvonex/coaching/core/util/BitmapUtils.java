/*
 * Provides helpers for loading image files as bitmaps and encoding bitmaps as data URIs.
 * loadBitmap decodes in two passes: the first reads only the bounds, applySampleSize picks a
 * downscale from them, and the second decodes the pixels. The result is then turned upright by the
 * angle getExifRotation reads from the file's EXIF orientation.
 */
package tv.syvonex.coaching.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Encodes as JPEG at quality 100. NO_WRAP keeps the Base64 text on one line, with no line
     * breaks inside the URI.
     */
    public static String toBase64DataUri(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return "data:image/jpg;base64,"
                + Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap loadBitmap(String path) {
        if (path == null)
            return null;

        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //first pass only reads the image bounds
        String absPath = file.getAbsolutePath();
        BitmapFactory.decodeFile(absPath, options); //decode
        // Picks the sample size and turns bounds-only mode off, so the next decode returns pixels.
        options = applySampleSize(options);
        Bitmap src = BitmapFactory.decodeFile(absPath, options); //decode again

        // A failed decode leaves src null, which is returned with no rotation.
        if (src != null) {
            int rotation = getExifRotation(absPath);
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap rotatedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                        src.getHeight(), matrix, false);
                // The unrotated bitmap is recycled because the rotated copy replaces it.
                src.recycle();
                src = rotatedBitmap;
            }
        }
        return src;
    }

    /**
     * Maps EXIF orientation to 90, 180 or 270 degrees. Any other value, including mirrored
     * orientations, a null path or a read error, gives 0.
     */
    private static int getExifRotation(String absPath) {
        int angle = 0;
        if (absPath == null)
            return angle;

        ExifInterface exif = null;
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            exif = new ExifInterface(absPath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            return angle;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            default:
                break;
        }
        return angle;
    }

    /**
     * Halves the longest side until it is at most 1000, doubling inSampleSize each time. For
     * example, a 4000x3000 image goes 4000 to 2000 to 1000, giving inSampleSize 4. An image with
     * its longest side at 1000 or less keeps whatever inSampleSize the options already hold.
     */
    public static BitmapFactory.Options applySampleSize(BitmapFactory.Options options) {
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int maxDimension = Math.max(imageHeight, imageWidth);

        if (maxDimension > 1000) {
            options.inSampleSize = 1;
            while (maxDimension > 1000) {
                maxDimension /= 2;
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        return options;
    }
}
