package com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo;

import java.io.InputStream;

public class RetrieveLibraryInfoResult {

    public String getErrorMessage() {
        return null;
    }

    public InputStream getInputStream() {
        return null;
    }

    public boolean isSuccess() {
        return false;
    }
}
