package com.zenmeren.cointeractiveviewer.downloader.library;

import android.os.Handler;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.commons.i18n.I18nUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads the library XML from the library's local file (shared or synced) and installs it as the cached library.
 */
public class LocalLibraryDownloader extends BaseLibraryDownloader {

    /** The listener is called through messageHandler. */
    @Override
    public void startDownload(Handler messageHandler) {
        setDownloading(true);
        messageHandler.post(() -> processLibraryData(getLibraryLoadInfo().getLocalFile()));
    }

    @Override
    public void stopDownload() {
        // A local read is not stopped.
    }

    /** Copies the local library XML into the library cache; a local library has no resources zip. */
    @Override
    public void startDownloadLibraryResources(Library library) {
        setLibraryNew(library);
        File sourceFile = getLibraryLoadInfo().getLocalFile();
        File libraryXMLFile = getLibraryLoadInfo().getLibraryXMLFile();
        boolean success = true;
        if (!sourceFile.equals(libraryXMLFile)) {
            try (InputStream input = new FileInputStream(sourceFile)) {
                success = processInitialLibraryXMLFileWithTargetFile(input, libraryXMLFile);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        if (!success) {
            processDownloadError(I18nUtils.getTranslatedResource(R.string.TR_ERROR_AL_LEER_EL_FICHERO_LOCAL));
            return;
        }
        library.setIsCompletelyDownloaded(true);
        setLibraryOld(library);
        setDownloading(false);
        if (getDownloaderListener() != null) {
            getDownloaderListener().libraryDownloadFinished(library);
        }
    }
}
