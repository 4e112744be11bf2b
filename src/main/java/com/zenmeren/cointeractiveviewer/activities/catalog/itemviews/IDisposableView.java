package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews;

/** A view that holds heavy contents it can let go of. */
public interface IDisposableView {

    void freeResources();
}
