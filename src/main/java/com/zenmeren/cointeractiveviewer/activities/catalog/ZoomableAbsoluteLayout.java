package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.content.Context;
import android.widget.AbsoluteLayout;
import com.zenmeren.cointeractiveviewer.model.Rectangle;
import com.zenmeren.cointeractiveviewer.model.Size;

public class ZoomableAbsoluteLayout extends AbsoluteLayout {

    public void refreshViewLayout() {
    }

    public void resetDrawMatrix() {
    }

    public void resetLazyViews() {
    }

    public void setAvailableBounds(Rectangle rectangle) {
    }

    public void setDoubleTouchZoomEnabled(boolean flag) {
    }

    public void setEnableScroll(boolean flag) {
    }

    public void setFitModeEnabled(boolean flag) {
    }

    public void setInitialZoom(float number) {
    }

    public void setMaxZoom(float number) {
    }

    public void setMetrics(Size size) {
    }

    public void startManageLazyViews() {
    }

    public void stopManageLazyViews() {
    }

    public void zoomTo(float number, float number2, float number3) {
    }

    public ZoomableAbsoluteLayout(Context context) {
        super(context);
    }
}
