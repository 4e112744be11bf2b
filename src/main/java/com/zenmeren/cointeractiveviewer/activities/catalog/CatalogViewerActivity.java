package com.zenmeren.cointeractiveviewer.activities.catalog;

import com.zenmeren.cointeractiveviewer.activities.BaseCatalogActivity;

public class CatalogViewerActivity extends BaseCatalogActivity {
}
