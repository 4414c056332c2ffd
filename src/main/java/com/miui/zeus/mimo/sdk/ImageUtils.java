/*
 * Checks image files by MIME type and resizes bitmaps. Both type checks read only the file header
 * by decoding with inJustDecodeBounds. They then compare the reported outMimeType against a fixed
 * table of seven decoded type strings. isPrimaryImageType accepts only the first table entry,
 * while isSupportedImageType accepts any entry. scaleBitmap stretches a bitmap to exact target
 * dimensions.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import mimo.strings.codec.StringDecoder;

public class ImageUtils {

    private static final String[] mimeTypes = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")};

    public static boolean isPrimaryImageType(String path) {
        // A null or empty path is rejected before any file access.
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding allocates no pixel memory; the result is written into options
            // instead of a returned bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return TextUtils.equals(options.outMimeType, mimeTypes[0]);
        }
    }

    public static boolean isSupportedImageType(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Linear scan of the table that returns at the first match.
            for (String mimeType : mimeTypes) {
                if (TextUtils.equals(options.outMimeType, mimeType)) {
                    return true;
                }
            }

            return false;
        }
    }

    public static Bitmap scaleBitmap(Bitmap origin, int resultWidth, int resultHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Separate x and y factors do not keep the aspect ratio: a 200x100 bitmap scaled to 50x50
        // uses factors 0.25 and 0.5.
        float scaleWidth = (float) resultWidth / (float) width;
        float scaleHeight = (float) resultHeight / (float) height;
        matrix.postScale(scaleWidth, scaleHeight);
        // The final true turns on filtering while scaling; origin is left as it is and not
        // recycled here.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

}
