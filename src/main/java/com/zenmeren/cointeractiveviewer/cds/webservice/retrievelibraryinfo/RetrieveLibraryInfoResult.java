package com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo;

import java.io.InputStream;

/**
 * The CDS answer to a library info request: the stream of the answered XML (the library, or a
 * result element with an error) or none when the request failed, and the message to report.
 */
public class RetrieveLibraryInfoResult {

    private InputStream inputStream;
    private String errorMessage;

    RetrieveLibraryInfoResult(InputStream inputStream, String errorMessage) {
        this.inputStream = inputStream;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public boolean isSuccess() {
        return inputStream != null;
    }
}
