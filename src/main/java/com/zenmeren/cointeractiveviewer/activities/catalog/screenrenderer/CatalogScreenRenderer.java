/*
 * Lays out one catalog page, or a two-page spread, inside a zoomable container and sets that
 * container's scale, margins, zoom limits and scrolling. The constructor places two page layouts
 * inside the container and gives each its own CatalogPageRenderer. Both renderers share the
 * persistent-view list and the disposable-view list. Each render call first detaches the
 * non-persistent children, then picks the page size and configures the container. It then
 * positions the page layouts, lets the page renderers fill them, and finally restarts lazy-view
 * management. The free methods pass cleanup on to both renderers and to the shared view lists.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.screenrenderer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogHistoryManager;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.ZoomableAbsoluteLayout;
import com.zenmeren.cointeractiveviewer.activities.catalog.ZoomablePageAbsoluteLayout;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IDisposableView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IPageItemActionListener;
import com.zenmeren.cointeractiveviewer.model.Rectangle;
import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalogNavigationType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalogZoomMode;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;
import com.zenmeren.cointeractiveviewer.utils.COIUIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CatalogScreenRenderer {

  /**
   * The left renderer draws single pages and the left side of a spread; the right renderer is used
   * only by renderPages.
   */
  private CatalogPageRenderer leftRenderer;
  private CatalogPageRenderer rightRenderer;

  private ZoomableAbsoluteLayout containerView;

  private InteractiveCatalog interactiveCatalog;

  /**
   * Views supplied by the caller that stay attached across page changes: the removal loops skip
   * them, and they are freed on catalog close if they implement IDisposableView.
   */
  private List<View> persistentViews;
  /**
   * The same list instance is handed to both page renderers, and freeResourcesInCatalogClose frees
   * every entry in it.
   */
  private ArrayList<IDisposableView> disposableViews;

  private CatalogViewerActivity catalogViewerActivity;

  private IPageItemActionListener pageItemActionListener;

  private Rectangle cropFrame;

  private ViewGroup leftContainerView;
  private ViewGroup rightContainerView;

  /**
   * Set on every render: from the device orientation for a single page, and forced to true for
   * spreads.
   */
  private boolean renderHorizontal;

  public CatalogScreenRenderer(CatalogViewerActivity activity, ZoomableAbsoluteLayout containerView, RelativeLayout rootContainerView,
                               InteractiveCatalog interactiveCatalog,
                               Rectangle cropFrame, IPageItemActionListener pageItemActionListener,
                               ArrayList<View> persistentViews) {
    this.interactiveCatalog = interactiveCatalog;
    this.containerView = containerView;
    this.catalogViewerActivity = activity;
    this.cropFrame = cropFrame;
    this.pageItemActionListener = pageItemActionListener;
    this.persistentViews = persistentViews;

    disposableViews = new ArrayList<>();

    this.containerView.setBackgroundColor(Color.TRANSPARENT);
    // Clearing the container first leaves the two page layouts created below as its only children.
    this.containerView.removeAllViews();

    this.leftContainerView = new ZoomablePageAbsoluteLayout(activity, this.containerView);
    // The page layout starts at zero size and only gets real dimensions when a render call sizes
    // it.
    this.leftContainerView.setLayoutParams(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
    this.leftContainerView.setBackgroundColor(Color.TRANSPARENT);
    this.containerView.addView(this.leftContainerView);

    this.rightContainerView = new ZoomablePageAbsoluteLayout(activity, this.containerView);
    this.rightContainerView.setLayoutParams(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
    this.rightContainerView.setBackgroundColor(Color.TRANSPARENT);
    this.containerView.addView(this.rightContainerView);

    this.leftRenderer = new CatalogPageRenderer(activity, this.leftContainerView,
            rootContainerView, interactiveCatalog, this.cropFrame,
            this.persistentViews, this.disposableViews, pageItemActionListener);
    this.rightRenderer = new CatalogPageRenderer(activity, this.rightContainerView,
            rootContainerView, interactiveCatalog, this.cropFrame,
            this.persistentViews, this.disposableViews, pageItemActionListener);
  }

    /**
     * Always goes through the left renderer, whichever side of a spread the page is shown on.
     */
    public View renderPageItem(CatalogPage page, BasePageItem pageItem) {

        return this.leftRenderer.renderPageItem(pageItem, page);
    }

  public void renderPage(CatalogPage page, Size metrics, CatalogHistoryManager
          catalogHistoryManager) {

    // The orientation decides which of the page's sizes applies; the left layout is cleared before
    // anything is redrawn into it.
    this.renderHorizontal = COIUIUtils.isCurrentOrientationForCatalogPageLandscape(this.catalogViewerActivity, page);
    this.removeLeftViews();

    Size pageSize;
    if (this.renderHorizontal) {
      // The horizontal size is used only for ONLY_HORIZONTAL or INDEPENDENT_ORIENTATIONS catalogs;
      // any other navigation type falls back to the universal size.
      if (page.getCatalog().getNavigationType().equals(InteractiveCatalogNavigationType.ONLY_HORIZONTAL)
              || page.getCatalog().getNavigationType().equals(InteractiveCatalogNavigationType.INDEPENDENT_ORIENTATIONS)) {
        pageSize = page.getHorizontalSize();
      } else {
        pageSize = page.getUniversalSize();
      }
    } else {
      if (page.getCatalog().getNavigationType().equals(InteractiveCatalogNavigationType.ONLY_VERTICAL)
          || page.getCatalog().getNavigationType().equals(InteractiveCatalogNavigationType.INDEPENDENT_ORIENTATIONS)) {
        pageSize = page.getVerticalSize();
      } else {
        pageSize = page.getUniversalSize();
      }
    }

    // Metrics are pushed to the container and the renderer before configuring and rendering, so
    // both work with the current screen size.
    this.containerView.setMetrics(metrics);
    this.leftRenderer.setMetrics(metrics);

    this.configureContainerView(metrics, pageSize, this.renderHorizontal);

    // The page layout sits at the origin of the container, unscaled, at the page's own size.
    this.leftContainerView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageSize.getWidth(),
        pageSize.getHeight(), 0, 0));

    this.leftRenderer.setCatalogHistoryManager(catalogHistoryManager);
    this.leftRenderer.renderPageInView(page);

    this.containerView.invalidate();
    this.containerView.startManageLazyViews();
    this.containerView.refreshViewLayout();
  }

  private void configureContainerView(Size screenSize, Size pageSize, boolean isLandscape) {

    // A zero page dimension makes this float division give Infinity rather than throw. Example: a
    // 1080x1920 screen and an 800x1000 page give x=1.35 and y=1.92.
    float xScaleFactor = ((float)screenSize.getWidth())/pageSize.getWidth();
    float yScaleFactor = ((float)screenSize.getHeight())/pageSize.getHeight();
    // The larger factor is used only for the zoom limits below, whether the catalog is in fill or
    // fit mode.
    float scaleFactor = Math.max(xScaleFactor, yScaleFactor);

    boolean isPageHeightLargerThanScreenHeight = false;
    float marginX, marginY;
    boolean spreadModeHAdaptable = false;

    // In landscape MAGAZINE_2x1_ADAPTABLE catalogs, fit mode is forced even when fill mode is on.
    if (isLandscape && this.interactiveCatalog.getNavigationType().equals
            (InteractiveCatalogNavigationType.MAGAZINE_2x1_ADAPTABLE)) {
      spreadModeHAdaptable = true;
    }

    //La pagina tiene una pantalla mas ancha que alta (SCREENRATIO < PAGERATIO)
    if (xScaleFactor < yScaleFactor) {
      //Modo fill
      if (this.interactiveCatalog.isFillMode() && !spreadModeHAdaptable) {
        // Fill scales by the larger factor so the page covers the screen, and the overflow gives a
        // negative margin. With the numbers above, the scale is 1.92, marginX=(1080-1536)/2=-228
        // and marginY=0.
        float defaultScale = yScaleFactor;
        marginX = (screenSize.getWidth() - (pageSize.getWidth() * defaultScale))/2;
        marginY = (screenSize.getHeight() - (pageSize.getHeight() * defaultScale))/2;
        //Modo fit
      } else {
        // Fit scales by the width factor. With the numbers above, marginX=0 and the scaled height
        // is 1350, which is at most 1920, so marginY=(1920-1350)/2=285.
        float defaultScale = xScaleFactor;
        marginX = (screenSize.getWidth() - (pageSize.getWidth() * defaultScale))/2;
        isPageHeightLargerThanScreenHeight =
                (pageSize.getHeight() * defaultScale > screenSize.getHeight());
        marginY = isPageHeightLargerThanScreenHeight ?
                0 : (screenSize.getHeight() - (pageSize.getHeight() * defaultScale))/2;
      }
      //La pagina es menos ancha que larga (SCREENRATIO >= PAGERATIO)
    } else {
      //Modo fill
      if (this.interactiveCatalog.isFillMode() && !spreadModeHAdaptable) {
        float defaultScale = xScaleFactor;
        marginX = (screenSize.getWidth() - (pageSize.getWidth() * defaultScale))/2;
        marginY = (screenSize.getHeight() - (pageSize.getHeight() * defaultScale))/2;
        //Modo fit
      } else {
        // This is the mirrored case: the height factor is the smaller one, so fit centers the page
        // horizontally.
        float defaultScale = yScaleFactor;
        marginX = (screenSize.getWidth() - (pageSize.getWidth() * defaultScale))/2;
        isPageHeightLargerThanScreenHeight =
                (pageSize.getHeight() * defaultScale > screenSize.getHeight());
        marginY = isPageHeightLargerThanScreenHeight ?
                0 : (screenSize.getHeight() - (pageSize.getHeight() * defaultScale))/2;
      }
    }

    // Lazy views and the draw matrix are reset before the new zoom limits and the initial zoom are
    // applied.
    this.containerView.resetLazyViews();
    this.containerView.stopManageLazyViews();
    this.containerView.resetDrawMatrix();

    // Above 2x, the view starts zoomed to scaleFactor about the page's horizontal center, with a
    // maximum of twice that. Otherwise it starts at 1 at the origin, and the maximum is 5x; for
    // example, 1.92 gives a maximum of 9.6.
    if (scaleFactor > 2) {
      this.containerView.setMaxZoom(scaleFactor*2);
      this.containerView.setInitialZoom(scaleFactor);
      this.containerView.zoomTo(scaleFactor, pageSize.getWidth()/2, 0);
    }
    else {

      this.containerView.setMaxZoom(scaleFactor*5);
      this.containerView.setInitialZoom(1);
      this.containerView.zoomTo(1, 0, 0);
    }
    // Double-touch zoom is off only when the catalog's zoom mode is NONE.
    this.containerView.setDoubleTouchZoomEnabled(!InteractiveCatalogZoomMode.NONE.equals(this.interactiveCatalog.getZoomMode()));
    this.containerView.setDrawingCacheEnabled(false);
    this.containerView.setAvailableBounds(new Rectangle(0, 0, pageSize.getWidth(), pageSize.getHeight()));

    // The container is sized in unscaled page units; the margins are truncated to int and may be
    // negative in fill mode.
    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(pageSize.getWidth(),
            pageSize.getHeight());
    containerParams.leftMargin = (int)marginX;
    containerParams.topMargin = (int)marginY;
    this.containerView.setLayoutParams(containerParams);
    this.containerView.setEnableScroll(isPageHeightLargerThanScreenHeight);
    // The argument is the catalog's isFillMode value.
    this.containerView.setFitModeEnabled(this.interactiveCatalog.isFillMode());
  }

  public void renderPages(CatalogPage leftPage, CatalogPage rightPage, Size metrics, CatalogHistoryManager
          catalogHistoryManager) {

    // Spreads always count as landscape, so the adaptable-spread check in configureContainerView
    // applies to them.
    this.renderHorizontal = true;
    this.removeLeftAndRightViews();

    Size totalSize;

    // With both pages, the widths are summed and the taller height is kept; for example, 600x800
    // and 620x780 give 1220x800. With only one page, its width is doubled so it fills half of the
    // spread. With no pages, the size is 0x0.
    if (leftPage != null) {
      if (rightPage != null) {
        totalSize = new Size(leftPage.getUniversalSize().getWidth() +
                rightPage.getUniversalSize().getWidth(),
                Math.max(rightPage.getUniversalSize().getHeight(),
                        leftPage.getUniversalSize().getHeight()));
      } else {
        totalSize = new Size(leftPage.getUniversalSize().getWidth()*2,
                leftPage.getUniversalSize().getHeight());
      }
    } else {
      if (rightPage != null) {
        totalSize = new Size(rightPage.getUniversalSize().getWidth()*2,
                rightPage.getUniversalSize().getHeight());
      } else {
        totalSize = new Size(0, 0);
      }
    }

    this.containerView.setMetrics(metrics);
    this.leftRenderer.setMetrics(metrics);
    this.rightRenderer.setMetrics(metrics);

    this.configureContainerView(metrics, totalSize, this.renderHorizontal);

    // The left page is anchored at x=0. A missing page keeps a zero-size layout that the removal
    // step has already emptied.
    if (leftPage != null) {
      this.leftContainerView.setLayoutParams(new AbsoluteLayout.LayoutParams
              (leftPage.getUniversalSize().getWidth(),
        leftPage.getUniversalSize().getHeight(), 0, 0));
    } else {
      this.leftContainerView.setLayoutParams(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
    }

    // The right page starts where the left page ends, or at its own width when there is no left
    // page, so it stays in the right half of the doubled width.
    if (rightPage != null) {
      if (leftPage != null) {
        this.rightContainerView.setLayoutParams(new AbsoluteLayout.LayoutParams
                (rightPage.getUniversalSize().getWidth(), rightPage.getUniversalSize().getHeight(),
          leftPage.getUniversalSize().getWidth(), 0));
      } else {
        this.rightContainerView.setLayoutParams(new AbsoluteLayout.LayoutParams
                (rightPage.getUniversalSize().getWidth(), rightPage.getUniversalSize().getHeight(),
                rightPage.getUniversalSize().getWidth(), 0));
      }
    } else {
      this.rightContainerView.setLayoutParams(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
    }

    // Each renderer gets the history manager and a page only when that side has a page.
    if (leftPage != null) {
      this.leftRenderer.setCatalogHistoryManager(catalogHistoryManager);
      this.leftRenderer.renderPageInView(leftPage);
    }
    if (rightPage != null) {
      this.rightRenderer.setCatalogHistoryManager(catalogHistoryManager);
      this.rightRenderer.renderPageInView(rightPage);
    }

    this.containerView.invalidate();
    this.containerView.startManageLazyViews();
    this.containerView.refreshViewLayout();
  }

  /**
   * Releases what each page renderer holds for the current page; the shared view lists are left as
   * they are.
   */
  public void freeResourcesInPageChange() {
    if (this.leftRenderer != null) {
      this.leftRenderer.freeResourcesInPageChange();
    }
    if (this.rightRenderer != null) {
      this.rightRenderer.freeResourcesInPageChange();
    }
  }

  public void freeResourcesInCatalogClose() {
    if (this.leftRenderer != null) {
      this.leftRenderer.freeResourcesInCatalogClose();
    }
    if (this.rightRenderer != null) {
      this.rightRenderer.freeResourcesInCatalogClose();
    }

    // Every disposable view is freed, but the entries remain in the list.
    Iterator<IDisposableView> iterator = this.disposableViews.iterator();
    while (iterator.hasNext()) {
      IDisposableView view = iterator.next();
      view.freeResources();
    }

    // Persistent views are freed only if they also implement IDisposableView.
    Iterator<View> iterator2 = this.persistentViews.iterator();

    while(iterator2.hasNext()) {
      View view = iterator2.next();
      if (view instanceof IDisposableView) {
        ((IDisposableView)view).freeResources();
      }
    }
  }

  /**
   * With no persistent views, everything is removed at once. Otherwise the loop walks backwards,
   * so removing a child does not shift the indices still to be visited, and persistent views stay
   * attached.
   */
  public void removeLeftViews() {
    if (this.persistentViews.size() == 0) {
      this.leftContainerView.removeAllViews();
    } else {
      int childs = this.leftContainerView.getChildCount();
      for (int i = childs-1; i >= 0; i--) {
        View view = this.leftContainerView.getChildAt(i);
        if (!persistentViews.contains(view)) {
          this.leftContainerView.removeView(view);
        }
      }
    }
  }

  /**
   * Applies the same persistent-view-preserving removal to both page layouts before a spread is
   * drawn.
   */
  public void removeLeftAndRightViews() {
    if (this.persistentViews.size() == 0) {
      this.leftContainerView.removeAllViews();
      this.rightContainerView.removeAllViews();
    } else {
      int childs = this.leftContainerView.getChildCount();
      for (int i = childs - 1; i >= 0; i--) {
        View view = this.leftContainerView.getChildAt(i);
        if (!persistentViews.contains(view)) {
          this.leftContainerView.removeView(view);
        }
      }
      childs = this.rightContainerView.getChildCount();
      for (int i = childs-1; i >= 0; i--) {
        View view = this.rightContainerView.getChildAt(i);
        if (!persistentViews.contains(view)) {
          this.rightContainerView.removeView(view);
        }
      }
    }

  }

}
