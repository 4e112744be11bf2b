package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

public class InteractiveCatalog {

    public InteractiveCatalogNavigationType getNavigationType() {
        return null;
    }

    public InteractiveCatalogZoomMode getZoomMode() {
        return null;
    }

    public boolean isFillMode() {
        return false;
    }
}
