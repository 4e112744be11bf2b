package com.zenmeren.cointeractiveviewer.downloader.catalog;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.Zipper;

import java.io.File;
import java.io.InputStream;

/**
 * Base class for catalog downloaders: gets a catalog into its local folder and reports to the listener.
 */
public abstract class BaseLibraryCatalogDownloader {

    private LibraryCatalog libraryCatalog;
    private LibraryLoadInfo libraryLoadInfo;
    protected ILibraryCatalogDownloaderListener downloadListener;

    public abstract void startDownload();

    public abstract void stopDownload();

    /**
     * Called with the source of an interactive catalog once it has been processed.
     * @return false if it should have been removed and could not be.
     */
    public abstract boolean removeInteractiveFileAfterSuccess(File file);

    /**
     * Unpacks an interactive catalog zip (or copies a directory) into the catalog's local folder.
     */
    public boolean processInteractiveFileOrDirectory(File file) {
        File targetDir = libraryCatalog.getLocalFile();
        FileUtils.deleteDirectory(targetDir, true);
        boolean success;
        if (file.isDirectory()) {
            try {
                FileUtils.copyDirectory(file, targetDir);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            success = new Zipper().unzip(file, targetDir);
        }
        return reportInteractiveResult(success && removeInteractiveFileAfterSuccess(file));
    }

    /**
     * Unpacks an interactive catalog zip read from a stream (a bundled asset) into the catalog's local folder.
     */
    public boolean processInteractiveFileInitialLoad(InputStream inputStream) {
        File targetDir = libraryCatalog.getLocalFile();
        FileUtils.deleteDirectory(targetDir, true);
        return reportInteractiveResult(new Zipper().unzip(inputStream, targetDir));
    }

    private boolean reportInteractiveResult(boolean success) {
        if (downloadListener != null) {
            if (success) {
                downloadListener.catalogDownloadFinished(libraryCatalog);
            } else {
                downloadListener.catalogDownloadError(libraryCatalog,
                        I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_3_AL_PROCESAR_EL_CATALOGO));
            }
        }
        return success;
    }

    public ILibraryCatalogDownloaderListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(ILibraryCatalogDownloaderListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public LibraryCatalog getLibraryCatalog() {
        return libraryCatalog;
    }

    public void setLibraryCatalog(LibraryCatalog libraryCatalog) {
        this.libraryCatalog = libraryCatalog;
    }

    public LibraryLoadInfo getLibraryLoadInfo() {
        return libraryLoadInfo;
    }

    public void setLibraryLoadInfo(LibraryLoadInfo libraryLoadInfo) {
        this.libraryLoadInfo = libraryLoadInfo;
    }
}
