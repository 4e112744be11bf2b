package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.content.Context;
import android.widget.AbsoluteLayout;

public class ZoomablePageAbsoluteLayout extends AbsoluteLayout {

    public ZoomablePageAbsoluteLayout(Context context, ZoomableAbsoluteLayout zoomableAbsoluteLayout) {
        super(context);
    }
}
