package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser;

/** Told of the cointeractive://actionbutton/NAME links followed in a browser item. */
public interface IPageBrowserItemViewLinkListener {

    void processActionsForButton(PageBrowserItemView pageBrowserItemView, String buttonName);
}
