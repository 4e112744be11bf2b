package com.zenmeren.cointeractiveviewer.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalogNavigationType;

public class COIUIUtils {

    /** Draws the view, at its measured size, into a new bitmap. */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Whether the page is shown in landscape: always for ONLY_HORIZONTAL catalogs, never for
     * ONLY_VERTICAL ones, else as the screen is turned.
     */
    public static boolean isCurrentOrientationForCatalogPageLandscape(Context context, CatalogPage catalogPage) {
        InteractiveCatalogNavigationType navigationType = catalogPage.getCatalog().getNavigationType();
        if (navigationType == InteractiveCatalogNavigationType.ONLY_HORIZONTAL) {
            return true;
        }
        if (navigationType == InteractiveCatalogNavigationType.ONLY_VERTICAL) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
