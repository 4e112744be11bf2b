/*
 * Writes a small library XML into the app's libraries folder, loads it through LibraryLoadInfo and
 * checks which catalogs and banners the SAX parser keeps. Each catalog tests one case: device
 * type, device language, publish date, nesting, or text that needs trimming and unescaping. The
 * same XML is parsed a second time after DEMO_APPLICATION is set, so that a future publish date is
 * expected to pass.
 */
package com.zenmeren.cointeractiveviewer.parser.sax.library;

import static org.junit.Assert.assertEquals;


import com.zenmeren.cointeractiveviewer.AppTestSupport;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SAXInfoLibraryParserTest {

    /**
     * Catalog f nests c2 under c1, so its direct children and all descendants differ, and it holds
     * one fr and one empty vertical banner. The test expects tablet, which lists only the tablet
     * type, and french to be dropped, while mobile, which lists both device types, is kept.
     */
    private static final String XML = "<?xml version='1.0' encoding='UTF-8'?><library><libraryId>t</libraryId>"
            + "<catalog><catalogId>f</catalogId><catalogType>FOLDER</catalogType>"
            + "<horizontalBanner><language>en</language></horizontalBanner>"
            + "<verticalBanner><language>fr</language></verticalBanner><verticalBanner/>"
            + "<child><catalogId>c1</catalogId><catalogType>FOLDER</catalogType>"
            + "<child><catalogId>c2</catalogId><catalogType>PDF</catalogType></child></child>"
            + "<child><catalogId>c3</catalogId><catalogType>PDF</catalogType></child></catalog>"
            + catalog("tablet", "<deviceType>ANDROID_TABLET</deviceType>")
            + catalog("mobile", "<deviceType>ANDROID_MOBILE</deviceType><deviceType>ANDROID_TABLET</deviceType>")
            + catalog("french", "<deviceLanguage>fr</deviceLanguage>")
            + catalog("future", "<publishDate>2999-01-01</publishDate>")
            + catalog("past", "<publishDate>2001-01-01</publishDate><deviceLanguage>en</deviceLanguage>")
            + catalog("chunked", "<title> Tom &amp; Jerry </title><numPages></numPages>")
            + "</library>";

    private static String catalog(String id, String elements) {
        return "<catalog><catalogId>" + id + "</catalogId><catalogType>PDF</catalogType>" + elements + "</catalog>";
    }

    private static List<String> ids(List<LibraryCatalog> catalogs) {
        List<String> ids = new ArrayList<>();
        for (LibraryCatalog catalog : catalogs) {
            ids.add(catalog.getCatalogId());
        }
        return ids;
    }

    private static Library parse() throws Exception {
        // The file goes under a folder named after the library id t, the same id LibraryLoadInfo
        // is given, and each call rewrites it before loading.
        File file = new File(new File(Library.getLibrariesLocalResourcesDir(), "t"), "t-library.xml");
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(XML);
        writer.close();
        return LibraryLoadInfo.localLibraryWithPath(file, "t").getCachedLibrary();
    }

    @Test
    public void parsesNestedCatalogsAndDropsInvalidOnesAndBanners() throws Exception {
        Library library = parse();
        assertEquals(List.of("f", "mobile", "past", "chunked"), ids(library.getDirectValidCatalogs()));
        // Descendants come depth-first: c2 follows its parent c1 and comes before c3, while f's
        // own child list below holds only c1 and c3.
        assertEquals(List.of("f", "c1", "c2", "c3", "mobile", "past", "chunked"), ids(library.getAllDescendantCatalogs()));
        // The spaces around the title are expected to be trimmed and the entity decoded, and the
        // empty numPages must not break the parse.
        assertEquals("Tom & Jerry", library.getCatalogWithId("chunked").getTitle());
        LibraryCatalog folder = library.getCatalogWithId("f");
        assertEquals(List.of("c1", "c3"), ids(folder.getChildCatalogs()));
        assertEquals("en", folder.getHorizontalBanners().get(0).getLanguage());
        // Of the two vertical banners only the empty one is expected to remain, and its language
        // is null.
        assertEquals(1, folder.getVerticalBanners().size());
        assertEquals(null, folder.getVerticalBanners().get(0).getLanguage());

        AppTestSupport.putMetaData("DEMO_APPLICATION", true);
        assertEquals(List.of("f", "mobile", "future", "past", "chunked"), ids(parse().getDirectValidCatalogs()));
    }
}
