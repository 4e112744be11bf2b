package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser;

public interface IPageBrowserItemViewLinkListener {

    void processActionsForButton(PageBrowserItemView pageBrowserItemView, String text);
}
