package com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.xml.SimpleXMLSerializer;

import java.io.StringWriter;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asks the library's CDS for the library XML of the user.
 */
public class CDSRetrieveLibraryInfoService {

    public static final String RETRIEVE_LIBRARY_INFO_PATH = "coicds-retrieve-library-info";

    public CDSRetrieveLibraryInfoService() {
    }

    /** The password is sent as the library's password algorithm gives it (MD5 unless PLAIN). */
    public RetrieveLibraryInfoResult retrieveLibraryInfo(LibraryLoadInfo libraryLoadInfo, String username, String password) throws Exception {
        StringWriter w = new StringWriter();
        SimpleXMLSerializer s = new SimpleXMLSerializer(w);
        s.startDocument("UTF-8");
        s.startNode("request");
        s.addAttribute("username", username);
        s.addAttribute("password", libraryLoadInfo.processPassword(password));
        s.addAttribute("applicationId", libraryLoadInfo.getLibraryId());
        String deviceId = COInteractiveViewerApplication.getInstance().getDeviceId_2();
        if (deviceId != null) {
            s.addAttribute("device", deviceId);
        }
        s.closeNode();
        s.endDocument();

        HttpPost post = new HttpPost(String.format("%s/%s", libraryLoadInfo.getCdsBaseUrl(), RETRIEVE_LIBRARY_INFO_PATH));
        post.setEntity(new StringEntity(w.toString(), "UTF-8"));
        HttpResponse response = new DefaultHttpClient().execute(post);
        if (response.getStatusLine().getStatusCode() != 200) {
            return new RetrieveLibraryInfoResult(null, response.getStatusLine().toString());
        }
        // The message stays for an answer that turns out not to be readable XML.
        return new RetrieveLibraryInfoResult(response.getEntity().getContent(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
    }
}
