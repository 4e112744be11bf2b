package com.zenmeren.cointeractiveviewer.parser.common;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * A SAX handler that passes every event to the delegate on top of its stack. A delegate pushed
 * while an element starts stays on top until that element ends: it is then popped, and the end
 * of the element goes to the delegate below, which received its start.
 */
public class BaseSAXParserHandler extends DefaultHandler {

    private final ArrayList<BaseSAXParserDelegate> delegates = new ArrayList<BaseSAXParserDelegate>();
    /** For each delegate, the depth of the element that pushed it. */
    private final ArrayList<Integer> delegateDepths = new ArrayList<Integer>();
    private int depth;

    public void pushServiceHandlerDelegate(BaseSAXParserDelegate delegate) {
        delegates.add(delegate);
        delegateDepths.add(depth);
    }

    private BaseSAXParserDelegate topDelegate() {
        return delegates.get(delegates.size() - 1);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        depth++;
        topDelegate().startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (delegateDepths.get(delegateDepths.size() - 1) == depth) {
            topDelegate().beforePopDelegate();
            delegates.remove(delegates.size() - 1);
            delegateDepths.remove(delegateDepths.size() - 1);
        }
        topDelegate().endElement(uri, localName, qName);
        depth--;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        topDelegate().characters(ch, start, length);
    }
}
