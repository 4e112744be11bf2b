package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

/**
 * How the pages follow the screen orientation. UNIVERSAL (the default) shows the page's own size in
 * both orientations and one page at a time.
 */
public enum InteractiveCatalogNavigationType {
    UNIVERSAL, INDEPENDENT_ORIENTATIONS, MAGAZINE_2x1_ADAPTABLE, ONLY_HORIZONTAL, ONLY_VERTICAL
}
