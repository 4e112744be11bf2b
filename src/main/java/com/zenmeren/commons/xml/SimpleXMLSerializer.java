package com.zenmeren.commons.xml;

import java.io.Writer;

public class SimpleXMLSerializer {

    public SimpleXMLSerializer(Writer writer) {
    }

    public void addAttribute(String text, String text2) {
    }

    public void closeNode() {
    }

    public void endDocument() {
    }

    public void startDocument(String text) {
    }

    public void startNode(String text) {
    }
}
