package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

public enum InteractiveCatalogNavigationType {
    INDEPENDENT_ORIENTATIONS, MAGAZINE_2x1_ADAPTABLE, ONLY_HORIZONTAL, ONLY_VERTICAL
}
