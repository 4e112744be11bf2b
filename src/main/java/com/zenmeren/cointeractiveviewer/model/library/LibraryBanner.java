package com.zenmeren.cointeractiveviewer.model.library;

public class LibraryBanner {

    public LibraryBanner() {
    }

    public String getLanguage() {
        return null;
    }
}
