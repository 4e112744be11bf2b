package com.zenmeren.cointeractiveviewer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;

public class COIUIUtils {

    public static Bitmap getBitmapFromView(View view) {
        return null;
    }

    public static boolean isCurrentOrientationForCatalogPageLandscape(Context context, CatalogPage catalogPage) {
        return false;
    }
}
