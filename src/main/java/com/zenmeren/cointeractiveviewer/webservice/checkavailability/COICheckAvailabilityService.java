package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.commons.xml.SimpleXMLSerializer;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asks the CDS (the application's CDS base URL) whether an application is available.
 */
public class COICheckAvailabilityService {

    public static final String CHECK_AVAILABILITY_PATH = "coicds-check-application-availability";

    public COICheckAvailabilityService() {
    }

    public COICheckAvailabilityResult checkApplication(String applicationId) throws Exception {
        StringWriter w = new StringWriter();
        SimpleXMLSerializer s = new SimpleXMLSerializer(w);
        s.startDocument("UTF-8");
        s.startNode("request");
        s.addAttribute("applicationId", applicationId);
        s.closeNode();
        s.endDocument();

        HttpPost post = new HttpPost(String.format("%s/%s", COInteractiveViewerApplication.getInstance().getCDSBaseUrl(), CHECK_AVAILABILITY_PATH));
        post.setEntity(new StringEntity(w.toString(), "UTF-8"));
        HttpResponse response = new DefaultHttpClient().execute(post);
        if (response.getStatusLine().getStatusCode() != 200) {
            return new COICheckAvailabilityResult(response.getStatusLine().toString());
        }
        return new COICheckAvailabilityResult(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(response.getEntity().getContent()).getDocumentElement());
    }
}
