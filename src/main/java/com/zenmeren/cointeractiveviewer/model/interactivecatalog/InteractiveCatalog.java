/*
 * An interactive catalog's display settings plus its pages in document order. All three settings
 * are fixed by the constructor. The page list starts empty and is filled through the list getPages
 * returns.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import java.util.ArrayList;
import java.util.List;

/** An interactive catalog as its catalog.xml describes it. */
public class InteractiveCatalog {

    private final InteractiveCatalogNavigationType navigationType;
    private final InteractiveCatalogZoomMode zoomMode;
    private final boolean fillMode;
    /**
     * Index i holds the page numbered i, because the parser appends pages in the order it numbers
     * them.
     */
    private final List<CatalogPage> pages = new ArrayList<>();

    public InteractiveCatalog(InteractiveCatalogNavigationType navigationType, InteractiveCatalogZoomMode zoomMode,
                              boolean fillMode) {
        this.navigationType = navigationType;
        this.zoomMode = zoomMode;
        this.fillMode = fillMode;
    }

    public InteractiveCatalogNavigationType getNavigationType() {
        return navigationType;
    }

    public InteractiveCatalogZoomMode getZoomMode() {
        return zoomMode;
    }

    public boolean isFillMode() {
        return fillMode;
    }

    public List<CatalogPage> getPages() {
        return pages;
    }
}
