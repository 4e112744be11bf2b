package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews;

public interface IDisposableView {

    void freeResources();
}
