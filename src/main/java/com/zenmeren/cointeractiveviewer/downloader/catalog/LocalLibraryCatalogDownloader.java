/*
 * Copies a catalog from a local path into the catalog's local storage, and picks the method by
 * catalog type. Interactive catalogs go to the inherited interactive handler, HTML web catalogs
 * are copied as a directory, and web zips are unzipped into a cleared target. Folder or URL-mode
 * catalogs need nothing, and any other type is copied as a single file. startDownload runs the
 * same work as downloadSync on a new thread, so listener callbacks then arrive on that thread. The
 * listener gets a start notice with a count of one, then either a finished or an error callback,
 * and failures at different steps carry different translated messages.
 */
package com.zenmeren.cointeractiveviewer.downloader.catalog;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.CatalogType;
import com.zenmeren.cointeractiveviewer.model.library.CatalogWebType;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.Zipper;

import java.io.File;
import java.io.IOException;

/**
 * Copies a local catalog file or directory into the catalog's local storage location.
 */
public class LocalLibraryCatalogDownloader extends BaseLibraryCatalogDownloader {


    @Override
    public void startDownload() {
        // The boolean result of downloadSync is dropped here, so callers of startDownload learn
        // the outcome only through the listener.
        Thread asyncThread = new Thread() {
            @Override
            public void run() {
                downloadSync();
            }
        };
        asyncThread.start();
    }

    /**
     * Returns whether the operation has been successfully finished or not.
     * @return whether the operation has been successfully finished or not.
     */
    public boolean downloadSync() {
        // A missing source, or a failed copy, unzip or interactive catalog, sets this to false.
        boolean success = true;
        if (getDownloadListener() != null) {
            // The count is one because each call processes a single catalog.
            getDownloadListener().catalogDownloadStarted(getLibraryCatalog(), 1);
        }

        // Branch order matters because the type is tested before URL mode. An interactive catalog
        // in URL mode still goes through the interactive handler, and only catalogs that match
        // none of the earlier cases reach the FOLDER or URL-mode check.
        if (getLibraryCatalog().getCatalogType().equals(CatalogType.INTERACTIVE) ||
                getLibraryCatalog().getCatalogType().equals(CatalogType.INTERACTIVE_PACKAGE)) {
            success = processInteractiveFileOrDirectory(new File(getLibraryCatalog().getPath()));
        } else if (getLibraryCatalog().getCatalogType().equals(CatalogType.WEB) &&
                getLibraryCatalog().getCatalogWebType().equals(CatalogWebType.HTML)) {
            File targetFile = getLibraryCatalog().getLocalFile();
            File sourceFile = new File(getLibraryCatalog().getPath());

            try {
                FileUtils.copyDirectory(sourceFile, targetFile);
                if (downloadListener!=null) {
                    downloadListener.catalogDownloadFinished(getLibraryCatalog());
                }
            } catch (IOException e) {
                e.printStackTrace();
                success = reportProcessingError();
            }

        } else if (getLibraryCatalog().getCatalogType().equals(CatalogType.WEB) &&
                getLibraryCatalog().getCatalogWebType().equals(CatalogWebType.WEBZIP)) {
            File targetFile = getLibraryCatalog().getLocalFile();
            File sourceFile = new File(getLibraryCatalog().getPath());

            // The old target is removed first, so files from an earlier unzip that are absent from
            // the new zip do not remain.
            FileUtils.deleteDirectory(targetFile, true);

            Zipper zipper = new Zipper();
            if (!zipper.unzip(sourceFile, targetFile)) {
                success = reportProcessingError();
            } else if (downloadListener!=null) {
                downloadListener.catalogDownloadFinished(getLibraryCatalog());
            }

        } else if (getLibraryCatalog().getCatalogType().equals(CatalogType.FOLDER) ||
                getLibraryCatalog().isUrlMode()) {
            // Nothing to copy for folder or URL-mode catalogs.
            if (downloadListener!=null) {
                downloadListener.catalogDownloadFinished(getLibraryCatalog());
            }
        } else {
            File targetFile = getLibraryCatalog().getLocalFile();
            File sourceFile = new File(getLibraryCatalog().getPath());
            // A missing source reports error message 4 and returns false without touching the
            // target.
            if (sourceFile.exists()) {
                if (targetFile.exists()) {
                    // An existing target is deleted before the copy; if that fails, the method
                    // returns at once with error message 1.
                    if (!targetFile.delete()) {
                        if (getDownloadListener() != null) {
                            getDownloadListener().catalogDownloadError(getLibraryCatalog(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_1_AL_PROCESAR_EL_CATALOGO));
                        }
                        return false;
                    }
                }
                File targetFileParentFile = targetFile.getParentFile();
                if (!targetFileParentFile.exists()) {
                    if (!targetFileParentFile.mkdirs()) {
                        // mkdirs also returns false when the directory already exists, for example
                        // if it appeared between the two checks, so existence is checked again
                        // before this counts as a failure.
                        if (!targetFileParentFile.exists()) {
                            if (getDownloadListener() != null) {
                                getDownloadListener().catalogDownloadError(getLibraryCatalog(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_2_AL_PROCESAR_EL_CATALOGO));
                            }
                            return false;
                        }
                    }
                }
                try {
                FileUtils.copyFile(sourceFile, targetFile);
                if (downloadListener!=null) {
                    downloadListener.catalogDownloadFinished(getLibraryCatalog());
                }
                } catch (IOException e) {
                    e.printStackTrace();
                    success = reportProcessingError();
                }
            } else {
                if (getDownloadListener() != null) {
                    getDownloadListener().catalogDownloadError(getLibraryCatalog(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_4_AL_PROCESAR_EL_CATALOGO));
                }
                success = false;
            }
        }
        return success;
    }

    /**
     * Sends error message 3, which all copy and unzip failures share, and returns false so callers
     * can report and set the result in one statement.
     */
    private boolean reportProcessingError() {
        if (downloadListener!=null) {
            downloadListener.catalogDownloadError(getLibraryCatalog(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_3_AL_PROCESAR_EL_CATALOGO));
        }
        return false;
    }

    /**
     * No work is done here, so once started, a copy or unzip runs to its end.
     */
    @Override
    public void stopDownload() {
        //it will never be stopped...
    }

    /**
     * Returns true without deleting anything, so the given file is left in place.
     */
    @Override
    public boolean removeInteractiveFileAfterSuccess(File targetFile) {
        return true;
    }
}
