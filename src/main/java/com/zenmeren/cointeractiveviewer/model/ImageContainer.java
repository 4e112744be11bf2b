package com.zenmeren.cointeractiveviewer.model;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import java.io.File;

public class ImageContainer {

    public File getFile() {
        return null;
    }

    public static ImageContainer getImageWithRelativePathInLibrary(String text, Library library) {
        return null;
    }

    public static ImageContainer imageWithLocalFile(File file) {
        return null;
    }
}
