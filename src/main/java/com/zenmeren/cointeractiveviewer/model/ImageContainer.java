package com.zenmeren.cointeractiveviewer.model;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import java.io.File;

/** An image of a library, held as a local file. */
public class ImageContainer {

    private final File file;

    private ImageContainer(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /** The image at a path relative to the library's resources dir. */
    public static ImageContainer getImageWithRelativePathInLibrary(String relativePath, Library library) {
        return new ImageContainer(new File(library.getLocalResourcesDir(), relativePath));
    }

    public static ImageContainer imageWithLocalFile(File file) {
        return new ImageContainer(file);
    }
}
