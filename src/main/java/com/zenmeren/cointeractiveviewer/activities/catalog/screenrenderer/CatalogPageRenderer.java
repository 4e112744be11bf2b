package com.zenmeren.cointeractiveviewer.activities.catalog.screenrenderer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogHistoryManager;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IDisposableView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IPageItemActionListener;
import com.zenmeren.cointeractiveviewer.model.Rectangle;
import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;
import java.util.ArrayList;
import java.util.List;

public class CatalogPageRenderer {

    public CatalogPageRenderer(CatalogViewerActivity catalogViewerActivity, ViewGroup viewGroup, RelativeLayout relativeLayout, InteractiveCatalog interactiveCatalog, Rectangle rectangle, List<View> list, ArrayList<IDisposableView> arrayList, IPageItemActionListener iPageItemActionListener) {
    }

    public void freeResourcesInCatalogClose() {
    }

    public void freeResourcesInPageChange() {
    }

    public void renderPageInView(CatalogPage catalogPage) {
    }

    public View renderPageItem(BasePageItem basePageItem, CatalogPage catalogPage) {
        return null;
    }

    public void setCatalogHistoryManager(CatalogHistoryManager catalogHistoryManager) {
    }

    public void setMetrics(Size size) {
    }
}
