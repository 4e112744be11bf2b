/*
 * Holds the shared state and file steps for library downloaders: the load info, the currently
 * known library (old), a freshly parsed one (new), a listener, and a downloading flag.
 * processLibraryData parses a downloaded info file, decides whether a new version exists and
 * stores it in libraryNew. processResourcesFile then unzips that version's resources and reports
 * completion. The initial-library methods seed libraryOld's folders from a bundled stream or
 * directory and return a boolean instead of notifying the listener. In processLibraryData and
 * processDownloadError the downloading flag is cleared before the listener is called.
 */
package com.zenmeren.cointeractiveviewer.downloader.library;

import android.os.Handler;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.parser.IInfoLibraryParser;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.IOUtils;
import com.zenmeren.commons.utils.Zipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base class for library downloaders.
 */
public abstract class BaseLibraryDownloader {

    private LibraryLoadInfo libraryLoadInfo;
    private Library libraryOld;
    private Library libraryNew;
    private ILibraryDownloaderListener downloaderListener;
    /**
     * Cleared on every outcome of processLibraryData and on errors, and read through
     * isDownloading.
     */
    private boolean isDownloading;

    /**
     * Starts downloading the library
     * @param messageHandler handler passed to the download
     */
    public abstract void startDownload(Handler messageHandler);

    /**
     * Stops a download if has been started before.
     */
    public abstract void stopDownload();

    /**
     * Starts downloading the resources of the library.
     * @param library Library with the data to download
     */
    public abstract void startDownloadLibraryResources(Library library);



    public ILibraryDownloaderListener getDownloaderListener() {
        return downloaderListener;
    }

    public void setDownloaderListener(ILibraryDownloaderListener downloaderListener) {
        this.downloaderListener = downloaderListener;
    }

    public LibraryLoadInfo getLibraryLoadInfo() {
        return libraryLoadInfo;
    }

    public void setLibraryLoadInfo(LibraryLoadInfo libraryLoadInfo) {
        this.libraryLoadInfo = libraryLoadInfo;
    }

    public Library getLibraryNew() {
        return libraryNew;
    }

    public void setLibraryNew(Library libraryNew) {
        this.libraryNew = libraryNew;
    }

    public Library getLibraryOld() {
        return libraryOld;
    }

    public void setLibraryOld(Library libraryOld) {
        this.libraryOld = libraryOld;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public boolean processInitialLibraryXMLFileWithTargetFile(InputStream resourceFileInputStream, File targetFile) {
        boolean success = false;
        // The parent folder is created first. A false result from mkdirs is still accepted if the
        // folder exists by then, since it may have been made in the meantime.
        File baseDirTargetFile = targetFile.getParentFile();
        if (!baseDirTargetFile.exists()) {
            if (!baseDirTargetFile.mkdirs()) {
                //maybe it was created in the mean time...
                if (baseDirTargetFile.exists()) {
                    success = true;
                }
            } else {
                success = true;
            }
        } else {
            success = true;
        }
        if (success) {
            try {
                // Only the output stream is closed here; the input stream stays open and the
                // caller must close it.
                try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                    IOUtils.copyStream(resourceFileInputStream, fos);
                }
                success = true;
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
        }
        return success;
    }

    public boolean processInitialLibraryResourcesFile(InputStream resourceFileInputStream) {
        boolean success = false;
        File libraryBaseDir;
        // libraryOld must be set before this call. When the initial resources are marked full, the
        // zip is extracted into the library's base folder; otherwise it goes into the resources
        // subfolder only.
        if (libraryOld.getLibraryLoadInfo().isInitialLibraryResourcesIsFull()) {
            libraryBaseDir = libraryOld.getLocalDir();
        } else {
            libraryBaseDir = libraryOld.getLocalResourcesDir();
        }
        if (!libraryBaseDir.exists()) {
            if (!libraryBaseDir.mkdirs()) {
                //maybe it was created in the mean time...
                if (libraryBaseDir.exists()) {
                    success = true;
                }
            } else {
                success = true;
            }
        } else {
            success = true;
        }
        if (success) {
            Zipper zipper = new Zipper();
            // The unzip result becomes the return value, so an existing folder with a failed unzip
            // still returns false.
            success = zipper.unzip(resourceFileInputStream, libraryBaseDir);
        }
        return success;
    }

    public boolean processInitialLibraryResourcesDir(File resourcesDir) {
        boolean success = false;
        File libraryBaseDir;
        // Chooses the target the same way as processInitialLibraryResourcesFile, but copies an
        // existing folder's contents instead of extracting a zip.
        if (libraryOld.getLibraryLoadInfo().isInitialLibraryResourcesIsFull()) {
            libraryBaseDir = libraryOld.getLocalDir();
        } else {
            libraryBaseDir = libraryOld.getLocalResourcesDir();
        }
        if (!libraryBaseDir.exists()) {
            if (!libraryBaseDir.mkdirs()) {
                //maybe it was created in the mean time...
                if (libraryBaseDir.exists()) {
                    success = true;
                }
            } else {
                success = true;
            }
        } else {
            success = true;
        }
        if (success) {
            try {
                FileUtils.copyDirectory(resourcesDir, libraryBaseDir);
                success = true;
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }
        }
        return success;
    }

    public void processResourcesFile(File resourceFile) {
        boolean success;
        // The new library's resources go to its resources folder, so libraryNew must already be
        // set, usually by processLibraryData.
        File libraryBaseDir = libraryNew.getLocalResourcesDir();
        if (!libraryBaseDir.exists()) {
            if (!libraryBaseDir.mkdirs()) {
                //maybe it was created in the mean time...
                if (libraryBaseDir.exists()) {
                    success = true;
                } else {
                    success = false;
                    // A folder that cannot be created is reported once here, and the unzip below
                    // is skipped.
                    processDownloadError(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
                }
            } else {
                success = true;
            }
        } else {
            success = true;
        }
        if (success) {
            if (downloaderListener != null) {
                // The count of one means a single resources archive is being processed.
                downloaderListener.libraryDownloadStarted(1);
            }
            Zipper zipper = new Zipper();
            success = zipper.unzip(resourceFile, libraryBaseDir);
            if (success) {
                // The downloaded archive is deleted after a good unzip. If the delete fails, the
                // whole step is reported as an error even though the files were extracted.
                if (!removeResourcesAfterSuccess(resourceFile)) {
                    processDownloadError(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
                } else {
                    if (downloaderListener != null) {
                        this.setDownloading(false);
                        downloaderListener.libraryDownloadFinished(libraryNew);
                    }
                }
            } else {
                processDownloadError(I18nUtils.getTranslatedResource(R.string.TR_ERROR_AL_LEER_EL_FICHERO_LOCAL));
            }
        }
    }

    /**
     * Subclasses may override this to keep the archive; returning false makes processResourcesFile
     * report an error.
     */
    protected boolean removeResourcesAfterSuccess(File libraryFile) {
        return libraryFile.delete();
    }

    /**
     *
     * @param libraryFile the library data file to parse
     * @return whether a new library has been successfully retrieved or not. When it does not, not
     * any new library should be downloaded.
     */
    protected boolean processLibraryData(File libraryFile) {
        boolean success = false;
        // A missing file and an unreadable version both report libraryErrorRetrievingNewInfo and
        // return false.
        if (!libraryFile.exists()) {
            setDownloading(false);
            if (downloaderListener != null) {
                downloaderListener.libraryErrorRetrievingNewInfo();
            }
        } else {
            IInfoLibraryParser infoLibraryParser = COInteractiveViewerApplication.getInstance().getInfoLibraryParser();
            String libraryNewVersion = infoLibraryParser.parseLibraryVersionWithLibraryLoadInfo(libraryFile, libraryLoadInfo);
            if (libraryNewVersion == null) {
                setDownloading(false);
                if (downloaderListener != null) {
                    downloaderListener.libraryErrorRetrievingNewInfo();
                }
            } else if ((libraryNewVersion != null) &&
                    (libraryOld!=null) &&
                    (libraryOld.getVersion()!=null) &&
                    (libraryNewVersion.equals(libraryOld.getVersion())) &&
                    (libraryOld.isCompletelyDownloadedThisVersion())) {
                setDownloading(false);
                if (downloaderListener != null) {
                    downloaderListener.libraryNoNewInfoFound();
                }
            } else {
                // The full parse runs only after the version check, and its result replaces
                // libraryNew even when an app update is needed.
                libraryNew = infoLibraryParser.parseLibraryDataWithLibraryLoadInfo(libraryFile, libraryLoadInfo);
                setDownloading(false);
                // When the app must be updated first, the listener is told and false is returned,
                // so no library download should follow.
                if (libraryNew.updateAppNeeded()) {
                    if (downloaderListener != null) {
                        downloaderListener.libraryAppUpdateNeeded(libraryNew);
                    }
                } else {
                    if (downloaderListener != null) {
                        downloaderListener.libraryNewInfoFound(libraryNew);
                    }
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Both cached-library methods need libraryLoadInfo to be set first.
     */
    public boolean hasCachedLibrary() {
        return libraryLoadInfo.hasCachedLibrary();
    }

    public Library getCachedLibrary() {
        return libraryLoadInfo.getCachedLibrary();
    }

    /**
     * processResourcesFile uses this for every failure, and the flag is cleared before the
     * listener runs.
     */
    protected void processDownloadError(String msg) {
        setDownloading(false);
        if (getDownloaderListener() != null) {
            getDownloaderListener().libraryDownloadError(msg);
        }
    }
}
