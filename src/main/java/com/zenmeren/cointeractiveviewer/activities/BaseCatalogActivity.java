package com.zenmeren.cointeractiveviewer.activities;

import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.downloader.library.BaseLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.ILibraryDownloaderListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.i18n.I18nUtils;

/**
 * A screen showing a catalog of a library. In a single-issue app it looks for a newer library,
 * shows its download in the download views and then reloads the library.
 */
public class BaseCatalogActivity extends ActionBarBaseActivity {

    protected Library library;
    protected LibraryCatalog libraryCatalog;
    protected ProgressBar progressBar;
    protected TextView txtSize;
    protected ViewGroup downloadContainer;

    private final Handler handler = new Handler();

    public ActionBar getCustomActionBar() {
        return getSupportActionBar();
    }

    protected void checkUpdates() {
        if (library != null && library.isSingleIssueApp()) {
            checkLibraryUpdate(library.getLibraryLoadInfo());
        }
    }

    /**
     * Looks for a newer library with the library's downloader, shows its download in the download
     * views, then reloads the library; a failure goes to onLibraryUpdateError.
     */
    protected void checkLibraryUpdate(LibraryLoadInfo libraryLoadInfo) {
        final BaseLibraryDownloader downloader = libraryLoadInfo.getLibraryDownloader();
        if (downloader.isDownloading()) {
            return;
        }
        // The downloader calls the listener through the handler, on this thread
        downloader.setDownloaderListener(new ILibraryDownloaderListener() {
            @Override
            public void libraryNewInfoFound(Library newLibrary) {
                customizeUIWithLibraryInfo();
                downloader.startDownloadLibraryResources(newLibrary);
            }

            @Override
            public void libraryDownloadStarted(int total) {
                if (downloadContainer != null) {
                    downloadContainer.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(total <= 1);
                    progressBar.setMax(total);
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void libraryDownloadProgress(int downloaded) {
                if (downloadContainer != null) {
                    progressBar.setProgress(downloaded);
                    txtSize.setText(Formatter.formatShortFileSize(BaseCatalogActivity.this, downloaded) + " / "
                            + Formatter.formatShortFileSize(BaseCatalogActivity.this, progressBar.getMax()));
                }
            }

            @Override
            public void libraryDownloadFinished(Library newLibrary) {
                hideDownload();
                reloadLibrary();
            }

            @Override
            public void libraryDownloadError(String errorMessage) {
                hideDownload();
                onLibraryUpdateError(errorMessage);
            }

            @Override
            public void libraryAppUpdateNeeded(Library newLibrary) {
                onLibraryUpdateError(I18nUtils.getTranslatedResource(R.string.TR_ACTUALIZAR_APLICACION));
            }

            @Override
            public void libraryErrorRetrievingNewInfo() {
            }

            @Override
            public void libraryNoNewInfoFound() {
            }
        });
        downloader.startDownload(handler);
    }

    private void hideDownload() {
        if (downloadContainer != null) {
            downloadContainer.setVisibility(View.GONE);
        }
    }

    /** Told why a library update failed or cannot be installed; nothing is shown by default. */
    protected void onLibraryUpdateError(String errorMessage) {
    }

    /** Called when newer library info is found, before its resources are downloaded. */
    protected void customizeUIWithLibraryInfo() {
    }

    /** Called once a newer library has been downloaded. */
    protected void reloadLibrary() {
    }
}
