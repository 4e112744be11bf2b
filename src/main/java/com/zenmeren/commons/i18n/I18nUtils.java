package com.zenmeren.commons.i18n;

public class I18nUtils {

    public static String getTranslatedResource(int value) {
        return null;
    }

    public static String getTranslatedResourceForFormat(int value) {
        return null;
    }
}
