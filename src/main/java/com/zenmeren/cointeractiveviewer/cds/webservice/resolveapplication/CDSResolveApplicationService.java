package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.commons.xml.SimpleXMLSerializer;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asks the CDS (the application's CDS base URL) which application a share token stands for.
 */
public class CDSResolveApplicationService {

    public static final String RESOLVE_APPLICATION_PATH = "coicds-resolve-application";

    public CDSResolveApplicationService() {
    }

    public CDSResolveApplicationResult resolveApplication(String shareToken) throws Exception {
        StringWriter w = new StringWriter();
        SimpleXMLSerializer s = new SimpleXMLSerializer(w);
        s.startDocument("UTF-8");
        s.startNode("request");
        s.addAttribute("shareToken", shareToken);
        s.closeNode();
        s.endDocument();

        HttpPost post = new HttpPost(String.format("%s/%s", COInteractiveViewerApplication.getInstance().getCDSBaseUrl(), RESOLVE_APPLICATION_PATH));
        post.setEntity(new StringEntity(w.toString(), "UTF-8"));
        HttpResponse response = new DefaultHttpClient().execute(post);
        if (response.getStatusLine().getStatusCode() != 200) {
            return new CDSResolveApplicationResult(response.getStatusLine().toString());
        }
        return new CDSResolveApplicationResult(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(response.getEntity().getContent()).getDocumentElement());
    }
}
