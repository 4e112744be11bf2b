package com.zenmeren.cointeractiveviewer.parser.common;

import com.zenmeren.cointeractiveviewer.model.library.CatalogType;
import com.zenmeren.cointeractiveviewer.model.library.CatalogWebType;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import java.util.Date;

public class CatalogParserUtils {

    public static Integer parseColor(String text) {
        return null;
    }

    public static Date parseDate(String text) {
        return null;
    }

    public static String processAndroidBackButtonMode(String text) {
        return null;
    }

    public static String processCatalogPathWithLibraryLoadInfo(String text, LibraryLoadInfo libraryLoadInfo) {
        return null;
    }

    public static CatalogType processCatalogType(String text) {
        return null;
    }

    public static String processCatalogVideoType(String text) {
        return null;
    }

    public static CatalogWebType processCatalogWebType(String text) {
        return null;
    }

    public static String processChangePageMode(String text) {
        return null;
    }
}
