package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

/** NONE: no double-tap zoom; DOUBLE_TAP (the default): a double tap zooms in and out. */
public enum InteractiveCatalogZoomMode {
    NONE, DOUBLE_TAP
}
