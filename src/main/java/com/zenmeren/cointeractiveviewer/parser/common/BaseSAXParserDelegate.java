package com.zenmeren.cointeractiveviewer.parser.common;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BaseSAXParserDelegate extends DefaultHandler {

    public BaseSAXParserDelegate(BaseSAXParserHandler baseSAXParserHandler) {
    }

    public void beforePopDelegate() {
    }

    protected BaseSAXParserHandler mainParser;

    public void startElement(String text, String text2, String text3, Attributes attributes) throws SAXException {
    }

    public void endElement(String text, String text2, String text3) throws SAXException {
    }

    public void characters(char[] chars, int value, int value2) throws SAXException {
    }
}
