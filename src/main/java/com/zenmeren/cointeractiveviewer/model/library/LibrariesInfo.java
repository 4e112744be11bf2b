package com.zenmeren.cointeractiveviewer.model.library;

import java.util.List;

public class LibrariesInfo {

    public List<LibraryLoadInfo> getLibrariesLoadInfo() {
        return null;
    }

    public LibraryLoadInfo getLibraryLoadInfoForLibraryId(String text) {
        return null;
    }

    public void save() {
    }
}
