package com.zenmeren.cointeractiveviewer.downloader.folder;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

import java.io.File;

/**
 * An intelligent folder takes its catalogs from a list at its intelligentFolderUrl. The last
 * list received is cached as a library XML file, &lt;library local dir&gt;/intelligent-folders/&lt;catalogId&gt;.xml.
 */
public class IntelligentFolderManager {

    public IntelligentFolderManager() {
    }

    private static File getCacheFile(LibraryCatalog folder) {
        return new File(new File(folder.getLibrary().getLocalDir(), "intelligent-folders"),
                folder.getCatalogId() + ".xml");
    }

    /** Adds the catalogs of the cached list, if any, as children of the folder. */
    public void fillLibraryWithCacheIntelligentFolder(LibraryCatalog folder) {
        File cacheFile = getCacheFile(folder);
        if (!cacheFile.exists()) {
            return;
        }
        Library library = folder.getLibrary();
        Library cachedList = COInteractiveViewerApplication.getInstance().getInfoLibraryParser()
                .parseLibraryDataWithLibraryLoadInfo(cacheFile, library.getLibraryLoadInfo());
        if (cachedList != null) {
            for (LibraryCatalog catalog : cachedList.getDirectValidCatalogs()) {
                catalog.setLibrary(library);
                folder.addChildCatalog(catalog);
            }
        }
    }
}
