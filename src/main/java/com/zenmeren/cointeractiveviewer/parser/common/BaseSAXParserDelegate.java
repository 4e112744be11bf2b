package com.zenmeren.cointeractiveviewer.parser.common;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles the SAX events of one part of a document while it is on top of the delegate stack of
 * its BaseSAXParserHandler.
 */
public class BaseSAXParserDelegate {

    protected BaseSAXParserHandler mainParser;

    public BaseSAXParserDelegate(BaseSAXParserHandler mainParser) {
        this.mainParser = mainParser;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    /** Called when the element that pushed this delegate ends, just before it is popped. */
    public void beforePopDelegate() {
    }
}
