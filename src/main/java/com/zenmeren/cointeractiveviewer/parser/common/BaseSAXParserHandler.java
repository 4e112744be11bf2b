package com.zenmeren.cointeractiveviewer.parser.common;

import org.xml.sax.helpers.DefaultHandler;

public class BaseSAXParserHandler extends DefaultHandler {

    public void pushServiceHandlerDelegate(BaseSAXParserDelegate baseSAXParserDelegate) {
    }
}
