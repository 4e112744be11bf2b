/*
 * Collects a server response's publication list and outcome while a SAX parser streams the XML
 * through this handler. Each publication element adds an entry to a list that startDocument
 * creates. The result element creates the success or error result object. When the publications
 * element closes, the list is attached to that result. So the result element must come before the
 * closing publications tag; otherwise result is still null when it is needed.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications;

import com.zenmeren.commons.webservice.BaseServiceHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CDSValidApplicationPublicationsParser extends BaseServiceHandler 
{
	private static final String NODE_PUBLICATIONS = "publications";
	private static final String NODE_PUBLICATION = "publication";
	private static final String NODE_RESULT = "result";
	
	private static final String ATTR_PUBLICATION_ID = "id";
	private static final String ATTR_PUBLICATION_NAME = "name";
	private static final String ATTR_PUBLICATION_RECURSIVE = "recursive";
	private static final String ATTR_RESULT_FULL_ACCESS = "fullAccess";
	private static final String ATTR_RESULT_CODE = "code";
	private static final String ATTR_RESULT_CODE_SUCCESS = "OK";
	private static final String ATTR_RESULT_CODE_ERROR = "ERROR";
	private static final String ATTR_RESULT_MESSAGE = "message";
	
	private CDSValidApplicationPublicationsResult result;
	
	private ArrayList<CDSValidApplicationPublicationInfo> validPublicationInfos;

	public ArrayList<CDSValidApplicationPublicationInfo> getValidPublicationInfos() {
		return validPublicationInfos;
	}

	@Override
	public void startDocument() throws SAXException {
		// Replaces the list at each document start, so a reused parser never carries entries over
		// from an earlier parse.
		validPublicationInfos = new ArrayList<CDSValidApplicationPublicationInfo>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException 
	{
		if (qName.equals(NODE_PUBLICATION))
		{
			// The recursive flag is true only for the exact lowercase string "true"; a missing
			// attribute or "True" gives false.
			validPublicationInfos.add(new CDSValidApplicationPublicationInfo(atts.getValue(ATTR_PUBLICATION_ID), "true".equals(atts.getValue(ATTR_PUBLICATION_RECURSIVE))));	
		}
		else if (qName.equals(NODE_RESULT))
		{
			// Needs a code attribute: without one, getValue returns null and the equals call
			// throws. Any value other than "OK" counts as an error.
			if (atts.getValue(ATTR_RESULT_CODE).equals(ATTR_RESULT_CODE_SUCCESS))
			{
				result = CDSValidApplicationPublicationsResult.createSuccessResult();
				
				String fullAccessString = atts.getValue(ATTR_RESULT_FULL_ACCESS);
				// Without the attribute, fullAccess keeps its default of false. With it,
				// parseBoolean ignores case, so "TRUE" also gives true.
				if (fullAccessString != null)
					result.setFullAccess(Boolean.parseBoolean(fullAccessString));
			}
			else
				result = CDSValidApplicationPublicationsResult.createErrorResultWithMessage(atts.getValue(ATTR_RESULT_MESSAGE));
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
	{
		if (qName.equals(NODE_PUBLICATIONS))
		{
			// Hands over this same list instance, so getValidPublicationInfos and the result share
			// it.
			result.setPublicationInfos(validPublicationInfos);
		}
	}

	public CDSValidApplicationPublicationsResult getValidPublicationResult()
	{
		return result;
	}
}
