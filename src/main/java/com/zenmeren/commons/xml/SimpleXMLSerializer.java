/*
 * Builds an XML document through Android's XmlSerializer and keeps the names of open elements on a
 * stack, so closeNode needs no name. Each IOException from the serializer is rethrown as an
 * unchecked IllegalStateException. Calls follow the serializer's order: startDocument, then nested
 * startNode, addAttribute and closeNode, then endDocument.
 */
package com.zenmeren.commons.xml;

import android.util.Xml;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;
import org.xmlpull.v1.XmlSerializer;

/** Writes an XML document node by node; closeNode closes the last node opened. */
public class SimpleXMLSerializer {

    private final XmlSerializer serializer = Xml.newSerializer();
    /**
     * startNode pushes names here and closeNode pops them; calling closeNode with the stack empty
     * throws NoSuchElementException.
     */
    private final Deque<String> openNodes = new ArrayDeque<>();

    public SimpleXMLSerializer(Writer writer) {
        try {
            serializer.setOutput(writer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds an attribute to the open node; a null value is left out. */
    public void addAttribute(String name, String value) {
        if (value == null) {
            return;
        }
        try {
            // Must come right after startNode and before any child element or closeNode, because
            // the pull serializer accepts attributes only on the tag just opened.
            serializer.attribute(null, name, value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void closeNode() {
        try {
            serializer.endTag(null, openNodes.pop());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void endDocument() {
        try {
            serializer.endDocument();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startDocument(String encoding) {
        try {
            serializer.startDocument(encoding, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startNode(String name) {
        try {
            serializer.startTag(null, name);
            openNodes.push(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
