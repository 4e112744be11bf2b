package com.zenmeren.cointeractiveviewer.model.pageitem;

import java.io.File;

/** A web view on a page, showing a file of the catalog or a URL. */
public class BrowserPageItem extends BasePageItem {

    private final File localFile;
    private final String url;

    public BrowserPageItem(int x, int y, int width, int height, File localFile, String url) {
        super(x, y, width, height);
        this.localFile = localFile;
        this.url = url;
    }

    public File getLocalFile() {
        return localFile;
    }

    public String getUrl() {
        return url;
    }
}
