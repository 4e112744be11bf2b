package com.zenmeren.cointeractiveviewer.parser.common;

import android.graphics.Color;

import com.zenmeren.cointeractiveviewer.model.library.CatalogType;
import com.zenmeren.cointeractiveviewer.model.library.CatalogWebType;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Turns the texts of a library XML catalog into model values. */
public class CatalogParserUtils {

    /** A colour such as #RRGGBB or #AARRGGBB (the # may be left out); null when empty. */
    public static Integer parseColor(String color) {
        if (StringUtils.isEmpty(color)) {
            return null;
        }
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    /** A date written yyyy-MM-dd (anything after it, such as a time, is ignored); null if unreadable. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String processAndroidBackButtonMode(String mode) {
        return mode;
    }

    /** The path resolved against the library's location (see LibraryLoadInfo.processCatalogPath). */
    public static String processCatalogPathWithLibraryLoadInfo(String path, LibraryLoadInfo libraryLoadInfo) {
        return libraryLoadInfo.processCatalogPath(path);
    }

    public static CatalogType processCatalogType(String catalogType) {
        return CatalogType.valueOf(catalogType);
    }

    public static String processCatalogVideoType(String videoType) {
        return videoType;
    }

    public static CatalogWebType processCatalogWebType(String webType) {
        return CatalogWebType.valueOf(webType);
    }

    public static String processChangePageMode(String mode) {
        return mode;
    }
}
