package com.zenmeren.cointeractiveviewer.parser.sax.library;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.parser.IInfoLibraryParser;
import com.zenmeren.cointeractiveviewer.parser.common.BaseSAXParserHandler;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

/** Reads a library XML file with a namespace-aware SAX parser. */
public class SAXInfoLibraryParser implements IInfoLibraryParser {

    /** The library of the file, or null when it cannot be read. */
    @Override
    public Library parseLibraryDataWithLibraryLoadInfo(File file, LibraryLoadInfo libraryLoadInfo) {
        Library library = new Library(libraryLoadInfo);
        BaseSAXParserHandler handler = new BaseSAXParserHandler();
        handler.pushServiceHandlerDelegate(new SAXLibraryDelegate(handler, library));
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(file, handler);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return library;
    }

    /** The version of the library in the file, or null when it cannot be read. */
    @Override
    public String parseLibraryVersionWithLibraryLoadInfo(File file, LibraryLoadInfo libraryLoadInfo) {
        Library library = parseLibraryDataWithLibraryLoadInfo(file, libraryLoadInfo);
        return library == null ? null : library.getVersion();
    }
}
