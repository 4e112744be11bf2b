package com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.HttpUtils;

import org.apache.http.HttpResponse;

/**
 * Asks the library's CDS for the library XML of the user.
 */
public class CDSRetrieveLibraryInfoService {

    public static final String RETRIEVE_LIBRARY_INFO_PATH = "coicds-retrieve-library-info";

    public CDSRetrieveLibraryInfoService() {
    }

    /** The password is sent as the library's password algorithm gives it (MD5 unless PLAIN). */
    public RetrieveLibraryInfoResult retrieveLibraryInfo(LibraryLoadInfo libraryLoadInfo, String username, String password) throws Exception {
        HttpResponse response = HttpUtils.postXMLNode(String.format("%s/%s", libraryLoadInfo.getCdsBaseUrl(), RETRIEVE_LIBRARY_INFO_PATH),
                "request", "username", username, "password", libraryLoadInfo.processPassword(password),
                "applicationId", libraryLoadInfo.getLibraryId(), "device", COInteractiveViewerApplication.getInstance().getUniqueDeviceId());
        if (response.getStatusLine().getStatusCode() != 200) {
            return new RetrieveLibraryInfoResult(null, response.getStatusLine().toString());
        }
        // The message stays for an answer that turns out not to be readable XML.
        return new RetrieveLibraryInfoResult(response.getEntity().getContent(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
    }
}
