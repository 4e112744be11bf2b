package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IDisposableView;

/** The view of one page inside a ZoomableAbsoluteLayout; its disposable views are shown only when in view. */
public class ZoomablePageAbsoluteLayout extends AbsoluteLayout {

    private final ZoomableAbsoluteLayout zoomableLayout;

    public ZoomablePageAbsoluteLayout(Context context, ZoomableAbsoluteLayout zoomableLayout) {
        super(context);
        this.zoomableLayout = zoomableLayout;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof IDisposableView) {
            zoomableLayout.addLazyView(child);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        zoomableLayout.removeLazyView(child);
    }
}
