package com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo;

import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

public class CDSRetrieveLibraryInfoService {

    public CDSRetrieveLibraryInfoService() {
    }

    public RetrieveLibraryInfoResult retrieveLibraryInfo(LibraryLoadInfo libraryLoadInfo, String text, String text2) {
        return null;
    }
}
