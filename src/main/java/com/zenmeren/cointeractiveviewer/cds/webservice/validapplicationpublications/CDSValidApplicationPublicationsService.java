/*
 * Posts an XML request holding the credentials, the library id and the device id to the server,
 * then turns the reply into a result object. The request body comes from createAuthXML. The post
 * asks for gzip, and a status-200 reply is unzipped if needed and handed to
 * parseValidPublicationIds, which runs the SAX handler. Any other status, and any exception on the
 * way, give an error result carrying the translated login error text. A reply that fails to parse
 * yields null instead, so callers must handle a null return as well as an error result.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications;

import android.net.http.AndroidHttpClient;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.xml.SimpleXMLSerializer;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CDSValidApplicationPublicationsService 
{
	public static final String NODE_REQUEST = "request";
	public static final String ATTR_USERNAME = "username";
	public static final String ATTR_PASSWORD = "password";
	public static final String ATTR_APPLICATION_ID = "applicationId";
	public static final String ATTR_DEVICE = "device";
	
	public CDSValidApplicationPublicationsResult retrieveValidApplicationPublications(LibraryLoadInfo libraryLoadInfo, String username, String password)
	{
		// Joins the two parts with a single slash and no other cleanup; for example, base "a" and
		// path "b" give "a/b", and a base ending in "/" gives "a//b".
		String validApplicationPublicationsURL = String.format("%s/%s", libraryLoadInfo.getCdsBaseUrl(), libraryLoadInfo.getListValidApplicationPublicationsPath());
		HttpPost validApplicationPublicationsPost = new HttpPost(validApplicationPublicationsURL);
		
		CDSValidApplicationPublicationsResult validPublicationsResult;
		
		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			
			StringWriter w = new StringWriter();
			// The library id is sent as the applicationId attribute.
			createAuthXML(w, username, password, libraryLoadInfo.getLibraryId());
			validApplicationPublicationsPost.setEntity(new StringEntity(w.toString()));
			// Adds the gzip Accept-Encoding header, which is why the Content-Encoding check below
			// is needed before parsing.
			AndroidHttpClient.modifyRequestToAcceptGzipResponse(validApplicationPublicationsPost);
			HttpResponse response = httpClient.execute(validApplicationPublicationsPost);
						
			// Only exactly 200 is parsed; any other status, even another 2xx, is reported as a
			// login error.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				InputStream stream;
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
                //Descomprimimos el stream si viene en gzip.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) 
                {
                    stream = AndroidHttpClient.getUngzippedContent(response.getEntity());
                } 
                else 
                {
                    stream = response.getEntity().getContent();
                }
								
				// Parseamos el XML
				validPublicationsResult = parseValidPublicationIds(stream);
			}
			else
				validPublicationsResult = CDSValidApplicationPublicationsResult.createErrorResultWithMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_LOGIN));
		}
		catch (Exception e)
		{
			// Covers connection, I/O and encoding failures, mapping all of them to the same login
			// error message.
			e.printStackTrace();
			validPublicationsResult = CDSValidApplicationPublicationsResult.createErrorResultWithMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_LOGIN));
		}
		
		return validPublicationsResult;
	}
	
	private CDSValidApplicationPublicationsResult parseValidPublicationIds(InputStream is) throws Exception
	{
		CDSValidApplicationPublicationsResult validPublicationsResult;
		
		// Get a SAXParserFactory.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness stays off, so the parser reports the qName the handler compares.
        spf.setNamespaceAware(false);

        try
        {
        	// Get the SAXParser from the SAXParserFactory.
            SAXParser sp = spf.newSAXParser();

            // Get the XMLReader of the SAXParser we created.
            XMLReader xr = sp.getXMLReader();

            // Never resolve external entities from the server response
            xr.setEntityResolver(new EntityResolver()
            {
                @Override
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    // Returning an empty source makes any external entity expand to nothing,
                    // without fetching anything.
                    return new InputSource(new StringReader(""));
                }
            });

            // Create a new ContentHandler and apply it to the XML-Reader
            CDSValidApplicationPublicationsParser validPublicationIdParser = new CDSValidApplicationPublicationsParser();
            xr.setContentHandler(validPublicationIdParser);
            xr.parse(new InputSource(is));

            // This is still null if the document had no result element.
            validPublicationsResult = validPublicationIdParser.getValidPublicationResult();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Parse failures give null rather than an error result, unlike the network failures
            // caught by the caller.
            validPublicationsResult = null;
        }
        
		return validPublicationsResult;
	}
	
	/**
	 * Writes a single request element whose attributes carry the credentials. Username and
	 * password are left out when null, and the device attribute is left out when the application
	 * has no device id.
	 */
	private void createAuthXML(StringWriter w, String username, String password, String applicationId)
	{
		SimpleXMLSerializer s = new SimpleXMLSerializer(w);
		s.startDocument("UTF-8");
		s.startNode(NODE_REQUEST);
		
		if (username != null)
		{
			s.addAttribute(ATTR_USERNAME, username);
		}
		
		if (password != null)
		{
			s.addAttribute(ATTR_PASSWORD, password);
		}
		
		s.addAttribute(ATTR_APPLICATION_ID, applicationId);
		
		if (COInteractiveViewerApplication.getInstance().getUniqueDeviceId() != null)
			s.addAttribute(ATTR_DEVICE, COInteractiveViewerApplication.getInstance().getUniqueDeviceId());
		
		s.closeNode();
		
		s.endDocument();
	}
}
