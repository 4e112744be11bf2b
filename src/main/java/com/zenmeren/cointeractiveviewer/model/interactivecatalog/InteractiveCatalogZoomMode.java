package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

public enum InteractiveCatalogZoomMode {
    NONE
}
