/*
 * Recolours a drawable resource. The resource is decoded, then drawn onto a new transparent
 * ARGB_8888 bitmap of the same size through a colour filter, and the new bitmap is returned.
 */
package com.zenmeren.cointeractiveviewer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class GenericUtils {

    /** The drawable resource as a bitmap, its opaque pixels painted in the given colour. */
    public static Bitmap changeResourceColor(Context context, int drawableResId, int color) {
        // decodeResource scales for screen density, so the result has the decoded size rather than
        // the image file's pixel size.
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and takes its colour from the filter, so
        // transparent areas stay clear and soft edges stay soft.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
