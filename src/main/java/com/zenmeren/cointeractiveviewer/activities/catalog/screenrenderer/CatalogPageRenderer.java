package com.zenmeren.cointeractiveviewer.activities.catalog.screenrenderer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogHistoryManager;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IDisposableView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IPageItemActionListener;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser.IPageBrowserItemViewLinkListener;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser.PageBrowserItemView;
import com.zenmeren.cointeractiveviewer.model.Rectangle;
import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.BrowserPageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws one page into its container view: the page image over the whole page, then its items at their
 * places. An item's action button link goes to the page the button names, and the page left is kept in
 * the history.
 */
public class CatalogPageRenderer {

    private final CatalogViewerActivity activity;
    private final ViewGroup containerView;
    private final ArrayList<IDisposableView> disposableViews;
    private final IPageItemActionListener pageItemActionListener;
    private final List<IDisposableView> pageDisposableViews = new ArrayList<>();
    private CatalogHistoryManager catalogHistoryManager;
    private ImageView pageImageView;
    private Size metrics;

    public CatalogPageRenderer(CatalogViewerActivity activity, ViewGroup containerView, RelativeLayout rootContainerView,
                               InteractiveCatalog interactiveCatalog, Rectangle cropFrame, List<View> persistentViews,
                               ArrayList<IDisposableView> disposableViews, IPageItemActionListener pageItemActionListener) {
        this.activity = activity;
        this.containerView = containerView;
        this.disposableViews = disposableViews;
        this.pageItemActionListener = pageItemActionListener;
    }

    public void setMetrics(Size metrics) {
        this.metrics = metrics;
    }

    public void setCatalogHistoryManager(CatalogHistoryManager catalogHistoryManager) {
        this.catalogHistoryManager = catalogHistoryManager;
    }

    public void renderPageInView(CatalogPage page) {
        File imageFile = page.getImageFile();
        if (imageFile != null && imageFile.exists()) {
            pageImageView = new ImageView(activity);
            pageImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageImageView.setImageBitmap(decodePageImage(imageFile));
            containerView.addView(pageImageView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        }
        for (BasePageItem pageItem : page.getPageItems()) {
            containerView.addView(renderPageItem(pageItem, page), new AbsoluteLayout.LayoutParams(pageItem.getWidth(),
                    pageItem.getHeight(), pageItem.getX(), pageItem.getY()));
        }
    }

    /** The page image, subsampled while it stays at least as large as the screen. */
    private Bitmap decodePageImage(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getPath(), options);
        int sampleSize = 1;
        while (metrics != null && options.outWidth / (sampleSize * 2) >= metrics.getWidth()
                && options.outHeight / (sampleSize * 2) >= metrics.getHeight()) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(imageFile.getPath(), options);
    }

    /** The view of a page item (a browser item), not yet placed. */
    public View renderPageItem(BasePageItem pageItem, final CatalogPage page) {
        BrowserPageItem browserItem = (BrowserPageItem) pageItem;
        PageBrowserItemView view = browserItem.getUrl() != null
                ? new PageBrowserItemView(activity, browserItem.getUrl(), null, true, false)
                : new PageBrowserItemView(activity, browserItem.getLocalFile(), null, false, false, true);
        view.setLinkListener(new IPageBrowserItemViewLinkListener() {
            @Override
            public void processActionsForButton(PageBrowserItemView pageBrowserItemView, String buttonName) {
                Integer targetPage = page.getButtonPages().get(buttonName);
                if (targetPage != null) {
                    if (catalogHistoryManager != null) {
                        catalogHistoryManager.addPage(page.getPageNumber());
                    }
                    pageItemActionListener.goToPage(targetPage);
                }
            }
        });
        disposableViews.add(view);
        pageDisposableViews.add(view);
        return view;
    }

    /** Frees this page's disposable views and image before another page is drawn. */
    public void freeResourcesInPageChange() {
        for (IDisposableView view : pageDisposableViews) {
            view.freeResources();
            disposableViews.remove(view);
        }
        pageDisposableViews.clear();
        freeResourcesInCatalogClose();
    }

    /** Lets go of the page image; the disposable views are freed by the screen renderer. */
    public void freeResourcesInCatalogClose() {
        if (pageImageView != null) {
            pageImageView.setImageDrawable(null);
            pageImageView = null;
        }
    }
}
