/*
 * Runs a single-issue app's download screen. onCreate binds the layout's views into the fields
 * that BaseCatalogActivity uses for update progress, shows the app's icon, and reads the library
 * from the cache through reloadLibrary before checking for a newer library. The download button
 * starts a catalog download whose listener callbacks are all posted to the main thread through a
 * handler. Progress is shown in kilobytes; an error restores the button and shows a dialog, and
 * completion marks the catalog as downloaded and opens it through LibraryOpenUtils with this
 * screen's intent.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.BaseCatalogActivity;
import com.zenmeren.cointeractiveviewer.downloader.catalog.BaseLibraryCatalogDownloader;
import com.zenmeren.cointeractiveviewer.downloader.catalog.ILibraryCatalogDownloaderListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;
import com.zenmeren.commons.i18n.I18nUtils;

/**
 * The download screen of a single-issue app: the app's icon, the catalog's title and a download
 * button with progress. The downloaded catalog opens in place of this screen.
 */
public class SingleIssueAppCatalogDownloaderActivity extends BaseCatalogActivity {

    private final Handler handler = new Handler();
    private LibraryLoadInfo libraryLoadInfo;
    private TextView titleView;
    private Button downloadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_issue_downloader);
        // The action bar is hidden because the screen draws its own icon and title.
        hideActionBar();
        ((ImageView) findViewById(R.id.single_issue_icon)).setImageResource(COInteractiveViewerApplication.getInstance().getSingleIssueAppDownloadIcon());
        titleView = (TextView) findViewById(R.id.single_issue_title);
        // These views fill BaseCatalogActivity's protected fields, so progress for a library
        // update found by checkUpdates appears in this same container.
        progressBar = findViewById(R.id.single_issue_progress);
        txtSize = (TextView) findViewById(R.id.single_issue_size);
        downloadContainer = findViewById(R.id.single_issue_download_container);
        downloadButton = (Button) findViewById(R.id.single_issue_download_button);
        downloadButton.setText(I18nUtils.getTranslatedResource(R.string.TR_DESCARGAR));
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until reloadLibrary has found a catalog, for example when
                // nothing is cached or the library has no valid catalog.
                if (libraryCatalog != null) {
                    downloadCatalog();
                }
            }
        });

        libraryLoadInfo = getIntent().getParcelableExtra("EXTRA_LIBRARY_LOAD_INFO");
        // Called before checkUpdates so that library is already set; checkUpdates does nothing
        // without a cached single-issue library.
        reloadLibrary();
        checkUpdates();
    }

    /** The first valid catalog of the cached library is the app's catalog. */
    @Override
    protected void reloadLibrary() {
        library = libraryLoadInfo.getCachedLibrary();
        // The base class also calls this after an update download, so the title follows the new
        // library's first catalog.
        if (library != null && !library.getDirectValidCatalogs().isEmpty()) {
            libraryCatalog = library.getDirectValidCatalogs().get(0);
            titleView.setText(libraryCatalog.getTitle());
        }
    }

    private void downloadCatalog() {
        // The button stays disabled for the whole download so a second tap cannot start another
        // download; only an error enables it again.
        downloadButton.setEnabled(false);
        downloadContainer.setVisibility(View.VISIBLE);
        // The bar stays indeterminate until the downloader reports a positive total.
        progressBar.setIndeterminate(true);
        txtSize.setText("");

        BaseLibraryCatalogDownloader downloader = libraryLoadInfo.getCatalogDownloaderForCatalog(libraryCatalog);
        // The local downloader reports from its own thread: every answer goes through the handler.
        downloader.setDownloadListener(new ILibraryCatalogDownloaderListener() {
            @Override
            public void catalogDownloadStarted(LibraryCatalog catalog, final int total) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A total of 0 or less leaves the bar indeterminate, because there is no
                        // maximum to show.
                        if (total > 0) {
                            progressBar.setIndeterminate(false);
                            progressBar.setMax(total);
                        }
                    }
                });
            }

            @Override
            public void catalogDownloadProgress(LibraryCatalog catalog, final int downloaded) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(downloaded);
                        // Integer division: 1536000 bytes show as 1500 KB, and anything under 1024
                        // bytes shows as 0 KB.
                        txtSize.setText(downloaded / 1024 + " KB");
                    }
                });
            }

            @Override
            public void catalogDownloadFinished(final LibraryCatalog catalog) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The catalog is marked as downloaded before it is opened.
                        catalog.setIsDownloaded(true);
                        LibraryOpenUtils.openCatalog(SingleIssueAppCatalogDownloaderActivity.this, catalog, true, getIntent());
                    }
                });
            }

            @Override
            public void catalogDownloadError(LibraryCatalog catalog, final String errorMessage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the progress views and re-enables the button so the user can try
                        // again.
                        downloadContainer.setVisibility(View.GONE);
                        downloadButton.setEnabled(true);
                        showErrorMessage(errorMessage);
                    }
                });
            }
        });
        // The listener is set before the download starts, so no event is missed.
        downloader.startDownload();
    }

    @Override
    public Library getCurrentLibrary() {
        // Returns the cached library, which is null until reloadLibrary finds one.
        return library;
    }
}
