package com.zenmeren.cointeractiveviewer.activities.catalog;

import com.zenmeren.cointeractiveviewer.activities.BaseCatalogActivity;

public class SingleIssueAppCatalogDownloaderActivity extends BaseCatalogActivity {
}
