/*
 * Collects character data into one buffer. When a language element ends, the buffer's trimmed text
 * becomes the banner's language. The buffer is emptied at every element end, so each value holds
 * the text since the previous end tag.
 */
package com.zenmeren.cointeractiveviewer.parser.sax.library;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryBanner;
import com.zenmeren.cointeractiveviewer.parser.common.BaseSAXParserDelegate;
import com.zenmeren.cointeractiveviewer.parser.common.BaseSAXParserHandler;

/** Parses a horizontalBanner or verticalBanner element: its language. */
public class SAXLibraryBannerDelegate extends BaseSAXParserDelegate {

    private final StringBuilder text = new StringBuilder();
    private final LibraryBanner banner;

    public SAXLibraryBannerDelegate(BaseSAXParserHandler mainParser, Library library, LibraryBanner banner) {
        super(mainParser);
        this.banner = banner;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName.equals("language")) {
            banner.setLanguage(text.toString().trim());
        }
        // Clearing on every end tag, not only on language, keeps a sibling's text out of the next
        // value.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }
}
