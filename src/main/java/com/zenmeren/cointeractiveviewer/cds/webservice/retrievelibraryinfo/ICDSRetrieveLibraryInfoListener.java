/*
 * Callback for a library info request: a cancelled login, an error message, or the parsed
 * document.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo;

import org.w3c.dom.Document;

public interface ICDSRetrieveLibraryInfoListener {

    void libraryInfoCancelledLogin();

    void libraryInfoErrorRetrieving(String errorMessage);

    void libraryInfoRetrieved(Document document);
}
