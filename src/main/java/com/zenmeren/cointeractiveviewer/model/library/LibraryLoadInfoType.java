/*
 * Five plain constants naming kinds of library load source.
 */
package com.zenmeren.cointeractiveviewer.model.library;

public enum LibraryLoadInfoType {
    ABSOLUTE_URL, FILE_SHARING, LOCAL_CDS, REMOTE_CDS, REMOTE_LIBRARY_ID
}
