package com.zenmeren.cointeractiveviewer.parser.sax.library;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryBanner;
import com.zenmeren.cointeractiveviewer.parser.common.BaseSAXParserDelegate;
import com.zenmeren.cointeractiveviewer.parser.common.BaseSAXParserHandler;

public class SAXLibraryBannerDelegate extends BaseSAXParserDelegate {

    public SAXLibraryBannerDelegate(BaseSAXParserHandler baseSAXParserHandler, Library library, LibraryBanner libraryBanner) {
        super(baseSAXParserHandler);
    }
}
