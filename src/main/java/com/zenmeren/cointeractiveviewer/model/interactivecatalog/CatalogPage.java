package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import com.zenmeren.cointeractiveviewer.model.Size;

public class CatalogPage {

    public InteractiveCatalog getCatalog() {
        return null;
    }

    public Size getHorizontalSize() {
        return null;
    }

    public Size getUniversalSize() {
        return null;
    }

    public Size getVerticalSize() {
        return null;
    }
}
