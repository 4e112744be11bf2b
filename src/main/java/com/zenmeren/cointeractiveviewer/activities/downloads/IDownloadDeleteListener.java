package com.zenmeren.cointeractiveviewer.activities.downloads;

import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

/**
 * Told when the user deletes a downloaded catalog from the downloads list.
 */
public interface IDownloadDeleteListener {

    void onDownloadDeleted(LibraryCatalog catalog);
}
