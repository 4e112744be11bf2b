package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews;

/** Carries out the actions of page items. */
public interface IPageItemActionListener {

    /** Shows the page with that number (from 0). */
    void goToPage(int pageNumber);
}
