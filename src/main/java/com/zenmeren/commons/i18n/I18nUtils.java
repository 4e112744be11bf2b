package com.zenmeren.commons.i18n;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;

/** Texts of the app's string resources. */
public class I18nUtils {

    public static String getTranslatedResource(int resId) {
        return COInteractiveViewerApplication.getInstance().getString(resId);
    }

    /** The text of a resource used as a String.format pattern. */
    public static String getTranslatedResourceForFormat(int resId) {
        return getTranslatedResource(resId);
    }
}
