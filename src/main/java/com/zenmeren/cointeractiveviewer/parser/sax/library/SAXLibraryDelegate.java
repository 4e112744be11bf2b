/*
 * Fills the Library while the handler sends it the events of the library element. Scalar children
 * are written to the library when they end. Each catalog start hands control to one shared
 * SAXLibraryCatalogDelegate until that catalog ends. Each androidSubscription start adds a
 * subscription, and later sku ends fill it. The catalog delegate and the current subscription stay
 * in fields across elements, so this delegate serves one parse of one library.
 */
package com.zenmeren.cointeractiveviewer.parser.sax.library;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibrarySubscription;
import com.zenmeren.cointeractiveviewer.parser.common.BaseSAXParserDelegate;
import com.zenmeren.cointeractiveviewer.parser.common.BaseSAXParserHandler;

import org.xml.sax.Attributes;

/**
 * Parses the root library element: its values, its androidSubscription elements, and each
 * catalog element through a SAXLibraryCatalogDelegate, as that delegate parses a child.
 */
public class SAXLibraryDelegate extends BaseSAXParserDelegate {

    private final StringBuilder text = new StringBuilder();
    private final Library library;
    private SAXLibraryCatalogDelegate catalogDelegate;
    private LibrarySubscription subscription;

    public SAXLibraryDelegate(BaseSAXParserHandler mainParser, Library library) {
        super(mainParser);
        this.library = library;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equals("catalog")) {
            // A single catalog delegate is made on the first catalog and reused for every later
            // one; its current and parent catalogs are reset below before each push.
            if (catalogDelegate == null) {
                catalogDelegate = new SAXLibraryCatalogDelegate(mainParser, library);
            }
            LibraryCatalog catalog = new LibraryCatalog(library);
            // The fresh catalog goes onto the delegate's catalog stack and becomes its current
            // one; the parent is null because this catalog sits directly under the library.
            catalogDelegate.getLibraryCatalogsStack().add(catalog);
            catalogDelegate.setLibraryCatalog(catalog);
            catalogDelegate.setParentLibraryCatalog(null);
            // The handler now sends events to the catalog delegate until this catalog element
            // ends; that end tag then comes back here and only clears the text.
            mainParser.pushServiceHandlerDelegate(catalogDelegate);
        } else if (localName.equals("androidSubscription")) {
            // Subscriptions are added in document order; the field keeps the latest so that its
            // sku can be filled.
            subscription = new LibrarySubscription();
            library.getAndroidSubscriptions().add(subscription);
        }
        // Clearing at each start means a value holds only the text after its own start tag, e.g.
        // <title> Demo </title> gives "Demo" after trimming.
        text.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        // The parser is namespace-aware and matching uses the local name, so a namespace prefix on
        // a tag makes no difference.
        if (localName.equals("libraryId")) {
            library.setLibraryId(value);
        } else if (localName.equals("title")) {
            library.setTitle(value);
        } else if (localName.equals("version")) {
            library.setVersion(value);
        } else if (localName.equals("image")) {
            library.setRelativeImagePath(value);
        } else if (localName.equals("singleIssueApp")) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; "yes", "1" or an
            // empty text give false.
            library.setSingleIssueApp(Boolean.parseBoolean(value));
        } else if (localName.equals("compressedResources")) {
            library.setCompressedResources(Boolean.parseBoolean(value));
        } else if (localName.equals("googlePlayLicenseKey")) {
            library.setGooglePlayLicenseKey(value);
        } else if (localName.equals("minimumAppVersionAndroid")) {
            library.setMinimumAppVersionAndroid(value);
        } else if (localName.equals("cdsCreateNewUserUrl")) {
            library.setCdsCreateNewUserUrl(value);
        } else if (localName.equals("cdsRecoverPasswordUrl")) {
            library.setCdsRecoverPasswordUrl(value);
        } else if (localName.equals("resources")) {
            library.setResources(value);
        } else if (localName.equals("sku") && subscription != null) {
            subscription.setSku(value);
        }
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }
}
