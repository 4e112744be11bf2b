package com.zenmeren.cointeractiveviewer.model.library;

/** A catalog banner; one with a language shows only in that language. */
public class LibraryBanner {

    private String language;

    public LibraryBanner() {
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
