package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.zenmeren.cointeractiveviewer.model.Rectangle;
import com.zenmeren.cointeractiveviewer.model.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages' view: laid out at the page size (its available bounds) with the screen margins, and drawn
 * scaled so that at zoom 1 the page spans the screen less those margins. Pinch and double tap zoom,
 * a drag pans, a fling (when not zoomed in) changes page. Lazy views (the disposable views of its
 * pages) are shown only while they are on the screen (the metrics).
 */
public class ZoomableAbsoluteLayout extends AbsoluteLayout {

    /** Told of a fling made while the page is not zoomed in. */
    public interface OnPageFlingListener {
        void onPageFling(boolean toNextPage);
    }

    private final List<View> lazyViews = new ArrayList<>();
    private boolean managingLazyViews;
    private Size metrics;
    private Rectangle availableBounds;
    private float baseScale = 1;
    private float zoom = 1, initialZoom = 1, maxZoom = 1;
    // Pan, in page units scaled by the base scale only
    private float panX, panY;
    private boolean doubleTouchZoomEnabled, enableScroll, fitModeEnabled;
    private OnPageFlingListener onPageFlingListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public ZoomableAbsoluteLayout(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTouchZoomEnabled) {
                    return false;
                }
                zoomAtScreenPoint(zoom > initialZoom ? initialZoom : initialZoom * 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > initialZoom || enableScroll || fitModeEnabled) {
                    panX -= distanceX / baseScale;
                    panY -= distanceY / baseScale;
                    refreshViewLayout();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (zoom <= initialZoom && Math.abs(velocityX) > Math.abs(velocityY) && onPageFlingListener != null) {
                    onPageFlingListener.onPageFling(velocityX < 0);
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAtScreenPoint(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnPageFlingListener(OnPageFlingListener onPageFlingListener) {
        this.onPageFlingListener = onPageFlingListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are read in the parent's frame, which does not move with the zoom and pan
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        scaleGestureDetector.onTouchEvent(parentEvent);
        gestureDetector.onTouchEvent(parentEvent);
        parentEvent.recycle();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The page keeps its own size where it overflows the screen: the scaling fits it
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.width >= 0 && params.height >= 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void zoomAtScreenPoint(float newZoom, float screenX, float screenY) {
        zoomTo(newZoom, (screenX - getTranslationX()) / getScaleX(), (screenY - getTranslationY()) / getScaleY());
        refreshViewLayout();
    }

    /** Zooms (within 1 and the max zoom) keeping the page point (x, y) where it is on the screen. */
    public void zoomTo(float newZoom, float x, float y) {
        newZoom = Math.max(1, Math.min(maxZoom, newZoom));
        panX += x * (zoom - newZoom);
        panY += y * (zoom - newZoom);
        zoom = newZoom;
    }

    public void resetDrawMatrix() {
        zoom = 1;
        panX = 0;
        panY = 0;
    }

    public void setInitialZoom(float initialZoom) {
        this.initialZoom = initialZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMetrics(Size metrics) {
        this.metrics = metrics;
    }

    public void setAvailableBounds(Rectangle availableBounds) {
        this.availableBounds = availableBounds;
    }

    public void setDoubleTouchZoomEnabled(boolean doubleTouchZoomEnabled) {
        this.doubleTouchZoomEnabled = doubleTouchZoomEnabled;
    }

    /** Whether the page may be dragged when not zoomed in (a page taller than the screen). */
    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    /** Set to the catalog's fill mode: a filled page is cropped, and may be dragged. */
    public void setFitModeEnabled(boolean fitModeEnabled) {
        this.fitModeEnabled = fitModeEnabled;
    }

    /** Applies the zoom and pan, kept so that the page covers the screen where it can, and shows the lazy views in view. */
    public void refreshViewLayout() {
        if (metrics == null || availableBounds == null || availableBounds.getWidth() <= 0
                || !(getLayoutParams() instanceof MarginLayoutParams)) {
            return;
        }
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        baseScale = (metrics.getWidth() - 2f * params.leftMargin) / availableBounds.getWidth();
        panX = clampPan(panX, params.leftMargin, availableBounds.getWidth(), metrics.getWidth());
        panY = clampPan(panY, params.topMargin, availableBounds.getHeight(), metrics.getHeight());

        setPivotX(0);
        setPivotY(0);
        setScaleX(baseScale * zoom);
        setScaleY(baseScale * zoom);
        setTranslationX(baseScale * panX);
        setTranslationY(baseScale * panY);
        if (managingLazyViews) {
            updateLazyViews(params);
        }
    }

    private float clampPan(float pan, int margin, int pageLength, int screenLength) {
        float scaledLength = baseScale * zoom * pageLength;
        float start = margin + baseScale * pan;
        if (scaledLength <= screenLength) {
            start = (screenLength - scaledLength) / 2;
        } else {
            start = Math.max(screenLength - scaledLength, Math.min(0, start));
        }
        return (start - margin) / baseScale;
    }

    private void updateLazyViews(MarginLayoutParams params) {
        RectF screen = new RectF(0, 0, metrics.getWidth(), metrics.getHeight());
        float scale = getScaleX();
        for (View view : lazyViews) {
            LayoutParams pageParams = (LayoutParams) ((View) view.getParent()).getLayoutParams();
            LayoutParams viewParams = (LayoutParams) view.getLayoutParams();
            float left = params.leftMargin + getTranslationX() + (pageParams.x + viewParams.x) * scale;
            float top = params.topMargin + getTranslationY() + (pageParams.y + viewParams.y) * scale;
            boolean inView = RectF.intersects(screen,
                    new RectF(left, top, left + viewParams.width * scale, top + viewParams.height * scale));
            int visibility = inView ? View.VISIBLE : View.INVISIBLE;
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    void addLazyView(View view) {
        lazyViews.add(view);
    }

    void removeLazyView(View view) {
        lazyViews.remove(view);
    }

    /** Forgets the lazy views; those of the pages rendered next are added as they are placed. */
    public void resetLazyViews() {
        lazyViews.clear();
    }

    public void startManageLazyViews() {
        managingLazyViews = true;
    }

    public void stopManageLazyViews() {
        managingLazyViews = false;
    }
}
