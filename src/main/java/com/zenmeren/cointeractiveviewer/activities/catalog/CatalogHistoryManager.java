package com.zenmeren.cointeractiveviewer.activities.catalog;

public interface CatalogHistoryManager {
}
